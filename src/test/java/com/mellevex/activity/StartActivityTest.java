/*
 * Robolectric tests that drive the launcher screen the way a user does. Each test starts
 * StartActivity through TestHost, clicks its buttons or dialog buttons, then waits with
 * TestHost.waitFor until a callback, a log line, a dialog or a stored preference appears. One
 * StubServer, started before all tests and stopped after them, gives the replies. A Recorder from
 * TestHost.record collects listener callbacks as strings, and logged checks log lines by tag.
 */
package com.mellevex.activity;

import static com.mellevex.east2westsdk.TestHost.logged;
import static com.mellevex.east2westsdk.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.mellevex.east2westsdk.TestHost;
import com.mellevex.east2westsdk.TestHost.Recorder;
import com.onesignal.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The test screen's buttons, clicked as a user clicks them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * One server for the whole class, so all tests share it.
     */
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Reads the same preference file and key where the pay flow keeps unchecked request ids, with
     * "" when nothing is stored, so contains checks fail instead of throwing.
     */
    static String storedRequestIds(Context context) {
        return context.getSharedPreferences("pay_request_ids", Context.MODE_PRIVATE)
                .getString("UN_CHECK_PAY_REQUEST_IDS", "");
    }

    @Test
    public void startShowsSplashAndPrintsRemoteParameters() throws Exception {
        final StartActivity activity = TestHost.start();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Right after start, the content view holds the layout plus the splash on top of it.
        assertEquals("layout and splash", 2, content.getChildCount());
        // The end marker of onGameItemPackage is printed last, because getParamUrl reports
        // packages after the ads flag and item states.
        waitFor("parameters", () -> TestHost.text(activity, R.id.textView2).contains("onGameItemPackage*******************end"));
        String text = TestHost.text(activity, R.id.textView2);
        // Ads are on only when the server's adv field is exactly "1".
        assertTrue(text, text.contains("[ads is true]"));
        assertTrue(text, text.contains("name:Runes x600\nstate:1\nprice:2.99"));
        assertTrue(text, text.contains("index:starter_pack\nstate:0\nprice:1.99"));
    }

    @Test
    public void payRunsLoginAndPurchaseDialogsAndKeepsTheRequestIdOverARestart() throws Exception {
        StartActivity activity = TestHost.start();
        Recorder recorder = TestHost.record();
        activity.findViewById(R.id.pay).performClick();
        AlertDialog purchase = latestDialog();
        assertEquals("click to excute action", shadowOf(purchase).getMessage().toString());
        // In this debug dialog the negative button is the one expected to end in the purchase
        // success callback.
        purchase.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("purchase callback", () -> recorder.has("onPurchaseSuccessCallBack com.chillingo.puzzlecraft2.android.gplayrunes1"));
        // By then two dialogs have been shown in all: the one clicked and one more.
        assertEquals(2, ShadowAlertDialog.getShownDialogs().size());
        // The stored map is JSON with the request id as key and the product id as value, the form
        // putHashMapData writes for a String map.
        assertTrue(storedRequestIds(activity).contains("\"123456\":\"com.chillingo.puzzlecraft2.android.gplayrunes1\""));

        // After a restart the stored id is still there to be checked.
        StartActivity again = TestHost.start();
        // A new activity instance reads the same preference file, so the unchecked id is still
        // there.
        assertTrue(storedRequestIds(again).contains("123456"));
    }

    @Test
    public void supplementReportsAPaidOrderAndForgetsIt() throws Exception {
        // Pay comes first so that a request id is stored for the supplement check to find.
        StartActivity activity = TestHost.start();
        activity.findViewById(R.id.pay).performClick();
        Recorder recorder = TestHost.record();
        // The server now reports order 123456 as paid; on success the SDK drops the id from the
        // stored map.
        server.markPaid("123456");
        activity.findViewById(R.id.supplement).performClick();
        waitFor("supplement", () -> recorder.has(
                "onSupplementPurchaseSuccessCallBack com.chillingo.puzzlecraft2.android.gplayrunes1 123456"));
        assertFalse(storedRequestIds(activity).contains("123456"));
    }

    @Test
    public void exchangeRedeemsACodeOnceAndCancels() throws Exception {
        StartActivity activity = TestHost.start();
        Recorder recorder = TestHost.record();
        activity.findViewById(R.id.exchange).performClick();
        waitFor("redeem dialog", () -> latestDialog() != null);
        EditText input = (EditText) shadowOf(latestDialog()).getView();
        input.setText("GEM100GEM100");
        // Input is capped at 10 characters: the 12 typed become "GEM100GEM1".
        assertEquals("GEM100GEM1", input.getText().toString());
        input.setText("GEM100");
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("prize", () -> recorder.has("onExchangeSuccessCallBack gem 100"));

        activity.findViewById(R.id.exchange).performClick();
        // The previous dialog is still the latest until the new one shows, so the test waits for
        // isShowing instead of for non-null.
        waitFor("second dialog", () -> latestDialog().isShowing());
        ((EditText) shadowOf(latestDialog()).getView()).setText("GEM100");
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A second redemption of the same code fails with code 4.
        waitFor("used code", () -> recorder.has("onExchangeFailedCallBack 4 code already used"));

        activity.findViewById(R.id.exchange).performClick();
        waitFor("third dialog", () -> latestDialog().isShowing());
        // The negative button cancels the redemption.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("cancel", () -> recorder.has("onExchangeCancelCallBack"));
    }

    @Test
    public void cloudSaveThenLoadReturnsTheSavedText() throws Exception {
        StartActivity activity = TestHost.start();
        activity.findViewById(R.id.cloud_save).performClick();
        waitFor("save", () -> logged("E2W", "onSaveSuccessful"));
        activity.findViewById(R.id.cloud_load).performClick();
        // The loaded text equals what was saved, non-ASCII characters included.
        waitFor("load", () -> logged("E2W", "onLoadSuccessful ret == 00000000000001111111111111000哈哈"));
    }

    @Test
    public void battleDataReachesTheStubServerThroughTheProxySetting() throws Exception {
        StartActivity activity = TestHost.start();
        activity.findViewById(R.id.battle_data).performClick();
        // The reply's txn field is expected in a log line under the StartActivity tag.
        waitFor("battle reply", () -> logged("StartActivity", "\"txn\":\"278fbbc2-4862-436e-8c2b-fe04c22c553\""));
    }

    @Test
    public void announcementOpensAsADialogWithTheDownloadedImageAndCloses() throws Exception {
        StartActivity start = TestHost.start();
        // Waits for the parameters first; getParamUrl stores the announcement URL together with
        // them.
        waitFor("parameters", () -> TestHost.text(start, R.id.textView2).contains("[ads is"));
        start.findViewById(R.id.announcement).performClick();
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(AnnouncementActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch the started activity itself, so it is built from the
        // recorded intent.
        AnnouncementActivity ann = Robolectric.buildActivity(AnnouncementActivity.class, intent).setup().get();
        assertTrue(ann.getWindow().isFloating());
        ImageView image = ann.findViewById(R.id.e2w_announcement_image);
        waitFor("image", () -> image.getDrawable() != null);
        // 160 is the width of the image the stub server sends.
        assertEquals(160, image.getDrawable().getIntrinsicWidth());
        ann.findViewById(R.id.e2w_top_back_btn).performClick();
        assertTrue(ann.isFinishing());
    }

    @Test
    public void backShowsTheExitDialog() throws Exception {
        StartActivity activity = TestHost.start();
        activity.onBackPressed();
        waitFor("exit dialog", () -> latestDialog() != null);
        AlertDialog exit = latestDialog();
        // The negative button only closes the exit dialog and leaves the activity running.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("quit", () -> !exit.isShowing());

        activity.onBackPressed();
        // Waits for a new dialog object, since the dismissed one stays the latest until the next
        // one shows.
        waitFor("exit dialog", () -> latestDialog() != exit);
        // The neutral button leads to the login dialog asking for a player uid.
        latestDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor("login dialog", () -> "click to excute action\ninput set player uid"
                .equals(String.valueOf(shadowOf(latestDialog()).getMessage())));

        activity.onBackPressed();
        // Runs the main looper's pending work so the exit dialog is shown before its button is
        // clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The positive button quits: the activity finishes.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("exit", activity::isFinishing);
    }
}

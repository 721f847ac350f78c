/*
 * Drives the SDK singleton as a game would, through Robolectric activities and a local stub server
 * that is started once for the whole class, and checks the order and text of the callbacks a
 * Recorder writes down. Each test first resets the device and the singleton through TestHost. It
 * then triggers SDK dialogs and clicks their buttons, idling the main looper so that posted work
 * runs. Answers from the network arrive later, so the tests poll with waitFor until the expected
 * callback count or text shows up. Tests that change ConfigParam fields put the old values back in
 * finally blocks, so later calls see the originals.
 */
package com.mellevex.east2westsdk;

import static com.mellevex.east2westsdk.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.util.Base64;

import com.mellevex.activity.StartActivity;
import com.mellevex.east2westsdk.TestHost.Recorder;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The SDK's public calls as a game makes them, through the action queue, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class BaseWrapperTest {
    /**
     * Product id bought in three tests; in the store-flow test its purchase ends in a success
     * callback after the negative button is clicked.
     */
    static final String RUNES = "com.chillingo.puzzlecraft2.android.gplayrunes1";
    /**
     * Shared by every test in the class; supplementPurchase and the redeem calls reach it, and
     * tests mark orders paid on it.
     */
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before any test, so tests must not assume its state is fresh, only that it
        // is running.
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A store whose purchase waits for the store's own payment screen. */
    static class WaitingStore extends Wrapper {
        @Override
        public void purchaseAction(ConfigProducts.Item item) {
            // The order id is "order-" followed by the product index, so each product gets its own
            // id.
            mPurchaseItem = new Const.GameItem();
            mPurchaseItem.index = item.sProductIndex;
            mPurchaseItem.cpOrderID = "order-" + item.sProductIndex;
        }
    }

    /**
     * Returns the messages of all dialogs shown so far, in the order they were shown. Each dialog
     * is cast to AlertDialog, so any other dialog type throws ClassCastException, and
     * String.valueOf turns a null message into "null".
     */
    static List<String> shownMessages() {
        List<String> messages = new ArrayList<String>();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            messages.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
        }
        return messages;
    }

    /**
     * Clicks a button on the newest alert dialog, then idles the main looper so that the click's
     * posted work and callbacks have run before the caller asserts.
     */
    static void click(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storeFlowLoginPurchaseRedeemAndLicence() throws Exception {
        TestHost.start();
        Wrapper store = Wrapper.getInstance();
        Recorder recorder = TestHost.record();
        store.Login();
        ((android.widget.EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("player1");
        click(AlertDialog.BUTTON_NEGATIVE);
        // This second Login needs no click yet still reports player1, so the entered uid is kept
        // between calls.
        store.Login();
        assertEquals(Arrays.asList("onLoginSuccessCallBack player1", "onLoginSuccessCallBack player1"), recorder.calls);

        // Indexes 0 and 1 hold the two login successes, so this cancelled purchase lands at index
        // 2.
        store.purchase("com.chillingo.puzzlecraft2.android.gplayrunes2", "6.0", "Runes sale");
        click(AlertDialog.BUTTON_POSITIVE);
        // An unknown product fails at once, without a dialog, through both purchase overloads;
        // these are indexes 3 and 4.
        store.purchase("no.such.product");
        store.purchase("no.such.product", "1.0", "Nothing");
        assertEquals("onPurchaseCancelCallBack com.chillingo.puzzlecraft2.android.gplayrunes2", recorder.calls.get(2));
        assertEquals("onPurchaseFailedCallBack no.such.product", recorder.calls.get(3));
        assertEquals("onPurchaseFailedCallBack no.such.product", recorder.calls.get(4));

        store.redeem();
        // The redeem prompt is posted rather than shown at once, so the looper must idle before
        // the title can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入兑换码:", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        click(AlertDialog.BUTTON_NEGATIVE);
        // The cancel callback comes after more posted work, so this polls for it instead of
        // asserting straight away.
        waitFor("cancel", () -> recorder.has("onExchangeCancelCallBack"));

        store.CheckLience();
        assertTrue(recorder.has("onLicenseSuccess"));
        // The queue goes on after the licence check and after a logout.
        store.login(Const.LoginType.LOGIN_HUAWEI_OPTIONAL);
        // Neutral declines the optional login, which must fail it without stalling the queue for
        // the logout and purchase that follow.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(recorder.has("onLoginFailedCallBack"));
        store.logout();
        store.purchase(RUNES);
        click(AlertDialog.BUTTON_NEGATIVE);
        // Only the last entry is checked, because the exact count of earlier callbacks does not
        // matter here.
        assertEquals("onPurchaseSuccessCallBack " + RUNES, recorder.calls.get(recorder.calls.size() - 1));
    }

    @Test
    public void refusedPermissionsHoldTheQueueWhichThenRunsInOrderOnce() throws Exception {
        TestHost.install();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.INTERNET);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Const.CODE_PERMISSION, first.requestCode);
        assertArrayEquals(new String[] { Manifest.permission.INTERNET }, first.requestedPermissions);

        Wrapper store = Wrapper.getInstance();
        // Three actions are queued while the request is still open: two identical logins and a
        // purchase.
        store.login(Const.LoginType.LOGIN_HUAWEI_OPTIONAL);
        store.login(Const.LoginType.LOGIN_HUAWEI_OPTIONAL);
        store.purchase(RUNES);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        String[] asked = { Manifest.permission.INTERNET };
        // Result -1 is PERMISSION_DENIED; the SDK must ask again with the same permissions, as a
        // new request object, and still show no dialog.
        store.onRequestPermissionsResult(Const.CODE_PERMISSION, asked, new int[] { -1 });
        PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, again);
        assertArrayEquals(asked, again.requestedPermissions);
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // Result 0 is PERMISSION_GRANTED; the queue then runs, and exactly two dialogs appear, the
        // one asking for a uid first.
        store.onRequestPermissionsResult(Const.CODE_PERMISSION, asked, new int[] { 0 });
        assertEquals(Arrays.asList("click to excute action\ninput set player uid", "click to excute action"),
                shownMessages());
        assertTrue(store.isNameAuthentication);
    }

    @Test
    public void resumeDuringAPurchaseRechecksItAndFailsWhatWasQueued() throws Exception {
        TestHost.install();
        WaitingStore store = new WaitingStore();
        TestHost.useStore(store);
        Robolectric.buildActivity(StartActivity.class).setup();
        Recorder recorder = TestHost.record();
        store.purchase(RUNES);
        // Queued behind the pending purchase, so on its own it produces no callback.
        store.CheckLience();
        store.onPause();
        // Resuming while the purchase waits re-checks it. The purchase fails, and the queued
        // licence check then fails too, giving exactly two callbacks.
        store.onResume();
        assertTrue(TestHost.logged("UmengStandIn", "onPause"));
        assertTrue(TestHost.logged("UmengStandIn", "onResume"));
        waitFor("the re-check", () -> recorder.calls.size() == 2);
        assertEquals(Arrays.asList("onPurchaseFailedCallBack " + RUNES, "onLicenseFailed"), recorder.calls);
        // Both callbacks must have been posted to the main thread rather than made on a worker
        // thread.
        assertFalse(recorder.offMainThread);

        // The queue is empty again: the next action runs at once.
        store.CheckLience();
        assertEquals("onLicenseSuccess", recorder.calls.get(2));

        // A purchase asked for while another waits runs when that one ends.
        store.mLoginState = BaseWrapper.LoginState.eLogined;
        String runes2 = "com.chillingo.puzzlecraft2.android.gplayrunes2";
        store.purchase(RUNES);
        store.purchase(runes2);
        // Ends the held RUNES purchase, so the queued runes2 purchase runs and overwrites
        // mPurchaseItem.
        store.excuteNextAction();
        assertEquals(runes2, store.mPurchaseItem.index);

        // A check that cannot reach the server fails the purchase and frees the queue.
        store.mE2WSupplementUrl = "http://127.0.0.1:1/none";
        store.supplementPurchase(store.mPurchaseItem);
        waitFor("the failed check", () -> recorder.calls.size() == 4);
        assertEquals("onPurchaseFailedCallBack " + runes2, recorder.calls.get(3));
        // The failed check must have released the queue, so this licence check runs at once and
        // lands at index 4.
        store.CheckLience();
        assertEquals("onLicenseSuccess", recorder.calls.get(4));
    }

    @Test
    public void exitGameFinishesEveryListedActivity() throws Exception {
        Activity first = TestHost.start();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        Wrapper.getInstance().exitGame(new ArrayList<Activity>(Arrays.asList(first, second)));
        // The exit confirmation is posted, so the looper idles before its positive button can be
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void supplementAnswersPaidBadSignAndUnpaid() throws Exception {
        Activity activity = TestHost.start();
        Wrapper store = Wrapper.getInstance();
        Recorder recorder = TestHost.record();
        store.addRequestId("paid-1", "gem");
        store.addRequestId("unpaid-1", "coin");
        server.markPaid("paid-1");
        store.supplementPurchase();
        waitFor("two answers", () -> recorder.calls.size() == 2);
        // The success entry holds the item index followed by the request id, which the Recorder
        // reads from cpOrderID.
        assertTrue(recorder.calls.toString(), recorder.has("onSupplementPurchaseSuccessCallBack gem paid-1"));
        assertTrue(recorder.calls.toString(), recorder.has("onSupplementPurchaseFailedCallBack coin 2 unpaid"));
        assertEquals("{\"unpaid-1\":\"coin\"}", activity.getSharedPreferences("pay_request_ids", 0)
                .getString("UN_CHECK_PAY_REQUEST_IDS", ""));

        ConfigParam param = ConfigParam.getInstance(activity);
        String key = param.E2WSupplementPirvateKey;
        // A freshly generated 1024-bit RSA key cannot match what the server checks, so the
        // remaining coin id fails with code 1, "sign error".
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        param.E2WSupplementPirvateKey = Base64.encodeToString(generator.generateKeyPair().getPrivate().getEncoded(),
                Base64.NO_WRAP);
        try {
            store.supplementPurchase();
            waitFor("bad sign", () -> recorder.has("onSupplementPurchaseFailedCallBack coin 1 sign error"));
        } finally {
            // Restored even if the wait times out, because ConfigParam.getInstance hands later
            // callers this same object.
            param.E2WSupplementPirvateKey = key;
        }
    }

    @Test
    public void redeemCodeErrorsAndPackages() throws Exception {
        Activity activity = TestHost.start();
        Wrapper store = Wrapper.getInstance();
        Recorder recorder = TestHost.record();
        store.RedeemCode("NOPE");
        store.RedeemCode("STARTER01", true);
        assertEquals(Arrays.asList("onExchangeFailedCallBack 1 invalid code",
                "onExchangeSuccessCallBack [{\"gem\":\"50\"},{\"coin\":\"500\"}]"), recorder.calls);

        ConfigParam param = ConfigParam.getInstance(activity);
        String token = param.E2WExchangeToken;
        String url = param.E2WExchangeUrl;
        // Port 0 lets the system pick a free port, which is later read back through getAddress.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One bad body per request: truncated JSON, then HTML. Both must give -1001, "json err".
        String[] bodies = { "{\"code\":\"0\",\"msg\":[", "<html>error</html>" };
        // A one-element array, so the handler lambda can advance the counter. Only two requests
        // may reach this server; a third would run past the end of bodies.
        int[] served = { 0 };
        broken.createContext("/", exchange -> {
            byte[] body = bodies[served[0]++].getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        try {
            // The wrong token still goes to the stub server, which answers code 2, "sign error",
            // at index 2.
            param.E2WExchangeToken = "wrong-token";
            store.RedeemCode("GEM100");
            param.E2WExchangeUrl = "http://127.0.0.1:" + broken.getAddress().getPort() + "/exchange";
            store.RedeemCode("GEM100");
            store.RedeemCode("GEM100");
        } finally {
            param.E2WExchangeToken = token;
            param.E2WExchangeUrl = url;
            broken.stop(0);
        }
        assertEquals("onExchangeFailedCallBack 2 sign error", recorder.calls.get(2));
        assertEquals("onExchangeFailedCallBack -1001 json err", recorder.calls.get(3));
        assertEquals("onExchangeFailedCallBack -1001 json err", recorder.calls.get(4));
        // None of the three GEM100 attempts may have granted the item.
        assertFalse(recorder.has("onExchangeSuccessCallBack gem 100"));
    }
}

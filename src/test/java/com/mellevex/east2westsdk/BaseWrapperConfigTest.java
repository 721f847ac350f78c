/*
 * Tests that call the SDK's config class, ConfigParam and the debug video ad as a game does, with
 * no network stub of their own. Cloud replies are collected by CloudRecorder, statistics calls are
 * checked by their log lines under fixed tags, and ad results by a local list. The DES test builds
 * its own ciphertext to check that decrypt reverses it.
 */
package com.mellevex.east2westsdk;

import static com.mellevex.east2westsdk.TestHost.logged;
import static com.mellevex.east2westsdk.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** BaseWrapperConfig, ConfigParam and the debug video ad, as a game calls them. */
@RunWith(RobolectricTestRunner.class)
public class BaseWrapperConfigTest {

    /**
     * Records each callback as a string in call order; the synchronized list can be added to and
     * read from different threads while waitFor checks its size.
     */
    static class CloudRecorder implements Callback.CloudSaveCallback {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        public void onLoginCallback(int ret, String msg) { calls.add("login " + ret); }
        public void onLoadSuccessful(String data) { calls.add("loaded " + data); }
        public void onLoadFailed(int ret) { calls.add("load failed " + ret); }
        public void onSaveSuccessful() { calls.add("saved"); }
        public void onSaveFailed(int ret) { calls.add("save failed " + ret); }
    }

    @Test
    public void configCloudSaveAndStatistics() throws Exception {
        Activity activity = TestHost.start();
        BaseWrapperConfig config = new BaseWrapperConfig();
        config.Initialise(activity);
        assertEquals("test", config.getConfig("ServerName"));
        // An unknown key gives "" rather than null.
        assertEquals("", config.getConfig("NoSuchKey"));

        CloudRecorder cloud = new CloudRecorder();
        Const.GameUser user = new Const.GameUser();
        user.uid = "";
        // An empty uid makes the login fail with ret 1, and the load after it fails with 2.
        config.UserLoginSucess(user, cloud);
        config.LoadData("slot1", cloud);
        user.uid = "player-config";
        config.UserLoginSucess(user, cloud);
        config.SavaData("slot1", "1.0", "level=3", cloud);
        config.LoadData("slot1", cloud);
        config.LoadData("never-saved", cloud);
        // Six calls were made above, and each gives exactly one recorded reply.
        waitFor("cloud replies", () -> cloud.calls.size() == 6);
        // The slot that was never saved fails with 3, unlike the load before login, which fails
        // with 2.
        assertEquals("[login 1, load failed 2, login 0, saved, loaded level=3, load failed 3]", cloud.calls.toString());

        config.BeginMission("m1");
        config.FailMission("m1", "boss");
        config.CompletedMission("m1");
        config.Event("shop", "{\"eventKey\":[\"item\"],\"eventValue\":[\"sword\"]}");
        config.PurchaseStone("gem", "60", "east2west12");
        config.RewardStone("gem", "5");
        for (String call : new String[] { "startLevel m1", "failLevel m1", "finishLevel m1",
                "onEventObject shop {item=sword}", "buy gem 1 60.0", "onEventObject get-gem {number=gem, reason=5}" }) {
            assertTrue(call, logged("UmengStandIn", call));
        }
        assertTrue(logged("TalkingDataStandIn", "onEvent shop {item=sword}"));
    }

    @Test
    public void decryptReversesDes() throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DES in ECB mode with PKCS5 padding and an 8-byte key, the form decrypt must reverse.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("e2wkey01".getBytes(), "DES"));
        byte[] secret = cipher.doFinal("saved game".getBytes("UTF-8"));
        assertArrayEquals("saved game".getBytes("UTF-8"), BaseWrapperConfig.decrypt(secret, "e2wkey01"));
    }

    @Test
    public void configParamStopsAtTheFirstMissingKey() throws Exception {
        Activity activity = TestHost.start();
        ConfigParam param = new ConfigParam(activity);
        assertEquals("e2w.demo.game", param.SKU);
        assertEquals("demo_talkingdata_appkey", param.TalkingdataAppkey);

        String key = param.E2WSupplementPirvateKey;
        // Cleared first, so the final assert shows the "td" in the new JSON was not applied.
        param.TalkingdataAppkey = "";
        param.setExternalParam("{\"Project\":{\"SKU\":\"s\",\"Name\":\"n\",\"ScreenOrient\":\"VERTICAL\","
                + "\"ExchangeUrl\":\"u\",\"ExchangeAppid\":\"a\",\"ExchangeToken\":\"t\",\"NetParamUrl\":\"p\","
                + "\"SupplementPirvateKey\":\"k\",\"TalkingdataAppkey\":\"td\"}}");
        // NetParamUrl comes before the missing SupplementUrl and is applied.
        assertEquals("p", param.E2WNetParamUrl);
        assertEquals("http://127.0.0.1:5008/supplement", param.E2WSupplementUrl);
        // SupplementPirvateKey comes after the missing key and is not applied, although it is
        // present in the JSON.
        assertEquals(key, param.E2WSupplementPirvateKey);
        assertEquals("", param.TalkingdataAppkey);
    }

    @Test
    public void debugVideoAdReportsTheChosenResult() throws Exception {
        Activity activity = TestHost.start();
        final List<String> calls = new ArrayList<String>();
        ActivityADDebug ad = new ActivityADDebug();
        ad.Initialise(activity, new Callback.VideoAdCallback() {
            public void onVideoCompleted() { calls.add("completed"); }
            public void onVideoFailed(int code) { calls.add("failed " + code); }
        });
        // Positive should give completed and negative failed 2; the looper runs before each click
        // so the dialog is shown, and after it so the callback runs.
        for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
            ad.ShowVideoAd();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[completed, failed 2]", calls.toString());
    }
}

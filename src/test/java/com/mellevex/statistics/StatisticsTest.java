/*
 * Checks that the statistics layer created during StartActivity setup sends each event and payment
 * to both configured analytics backends, by reading their log lines by tag. It also checks that
 * rebuilding without either app key creates no backend, and that GetChannelNumber turns channel
 * names into numbers.
 */
package com.mellevex.statistics;

import static com.mellevex.east2westsdk.TestHost.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.mellevex.east2westsdk.ConfigParam;
import com.mellevex.east2westsdk.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The statistics layer as the SDK builds it from the manifest and the parameter asset. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Test
    public void eachCallFansOutToTheConfiguredBackendsWithPairedEventValues() throws Exception {
        Activity activity = TestHost.start();
        BaseStatistics stats = WrapperStatistics.getInstance();
        // Three keys but only two values; the logged maps hold a=1 and b=2, so the unpaired key c
        // is dropped.
        stats.Event("level", "{\"eventKey\":[\"a\",\"b\",\"c\"],\"eventValue\":[\"1\",\"2\"]}");
        stats.paysucess("CNY", "runes", "6.9", "");
        assertTrue(logged("UmengStandIn", "onEventObject level {a=1, b=2}"));
        assertTrue(logged("TalkingDataStandIn", "onEvent level {a=1, b=2}"));
        assertTrue(logged("UmengStandIn", "pay 6.0 CNY 1 1.0 82"));
        assertTrue(logged("TalkingDataStandIn", "onChargeSuccess "));

        // Without UMENG_APPKEY and TalkingdataAppkey no backend is built.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("UMENG_APPKEY");
        ConfigParam param = ConfigParam.getInstance(activity);
        String appkey = param.TalkingdataAppkey;
        // Restored in finally, because later tests get the same ConfigParam object back.
        param.TalkingdataAppkey = "";
        try {
            WrapperStatistics.Instance(activity);
        } finally {
            param.TalkingdataAppkey = appkey;
        }
        // Clears the lines written so far, so that empty tags below prove the new event reached
        // neither backend.
        ShadowLog.clear();
        WrapperStatistics.getInstance().Event("level", "{\"eventKey\":[\"a\"],\"eventValue\":[\"1\"]}");
        assertTrue(ShadowLog.getLogsForTag("UmengStandIn").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("TalkingDataStandIn").isEmpty());
    }

    @Test
    public void channelNumbers() {
        BaseStatistics stats = new BaseStatistics();
        // Names with the east2west prefix map to the number that follows the prefix, as 82 here;
        // the plain names have fixed numbers.
        assertEquals(82, stats.GetChannelNumber("east2west12"));
        assertEquals(10, stats.GetChannelNumber("xiaomi"));
        assertEquals(9, stats.GetChannelNumber("huawei"));
        boolean thrown = false;
        try {
            // A non-numeric rest after the prefix throws NumberFormatException instead of falling
            // back to a default.
            stats.GetChannelNumber("east2westX");
        } catch (NumberFormatException e) {
            thrown = true;
        }
        assertTrue(thrown);
    }
}

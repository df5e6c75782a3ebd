/*
 * Starts the remote config singleton on a test application and checks two paths. After init, with
 * an appkey in the manifest metadata and a stored umid, nothing is applied, and the device-info
 * body built by ReportBuilder is saved under pending_1. Later, a config message is parsed into
 * getConfig, and text that is not JSON leaves the last good config in place. Both tests share the
 * singleton, so the second one calls init again on it.
 */
package com.umeng.cconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.os.Bundle;

import com.umeng.cconfig.database.PrefsHelper;
import com.umeng.cconfig.report.ReportBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UMRemoteConfigTest {
    @Test
    public void initAppliesStoredRecordAndKeepsUnansweredRequest() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // the appkey from the manifest, the UMID the statistics server gave
        ctx.getApplicationInfo().metaData = new Bundle();
        ctx.getApplicationInfo().metaData.putString("UMENG_APPKEY", "5f0123456789abcdef012345");
        // commit writes synchronously, so the umid is in place before init runs.
        ctx.getSharedPreferences("umeng_common_config", 0).edit().putString("umid", "u1").commit();
        UMRemoteConfig config = UMRemoteConfig.getInstance();
        config.init(ctx, "");
        // The key is written after init returns, so the loop polls up to 100 times at 50 ms, about
        // five seconds.
        for (int i = 0; i < 100 && PrefsHelper.getPreferences(ctx).getString("pending_1", null) == null; i++) {
            Thread.sleep(50);
        }
        // the empty database has no record to apply
        assertEquals(Boolean.FALSE, config.isApplied());
        // no server answered: the device-info body is kept to be sent again
        String pending = PrefsHelper.getPreferences(ctx).getString("pending_1", null);
        assertNotNull(pending);
        // The stored body must equal a fresh build from the same context, so the device info must
        // not change between the two builds.
        assertEquals(ReportBuilder.buildDeviceInfo(ctx).toString(), pending);
    }

    @Test
    public void configAnswerIsKeptAndBadAnswerIgnored() {
        Context ctx = RuntimeEnvironment.getApplication();
        UMRemoteConfig config = UMRemoteConfig.getInstance();
        config.init(ctx, "");
        config.handlerMessage(UMRemoteConfig.TYPE_CONFIG, "{\"k\":\"v\"}", null);
        assertEquals("v", config.getConfig().optString("k"));
        // The malformed answer must not clear or replace the map parsed before it.
        config.handlerMessage(UMRemoteConfig.TYPE_CONFIG, "not json", null);
        assertEquals("v", config.getConfig().optString("k"));
    }
}

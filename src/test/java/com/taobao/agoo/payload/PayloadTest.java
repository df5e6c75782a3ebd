/*
 * Builds push payloads and reads back the JSON each one logs at INFO level. The switch payload is
 * checked with and without an alias. The register payload is checked for the device id it stores
 * in the accs shared preferences.
 */
package com.taobao.agoo.payload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.util.Log;

import com.taobao.accs.utl.UtilityImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PayloadTest {
    /**
     * Keeps the last INFO entry, so the caller sees the JSON of the latest build; returns null
     * when nothing was logged at that level.
     */
    private static String lastJson() {
        String json = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("")) {
            if (item.type == Log.INFO) {
                json = item.msg.trim();
            }
        }
        return json;
    }

    @Test
    public void pushSwitchNamesTheAliasOrElseTheDevice() {
        // every JSON key is hidden (""), so the last value put is the one that stays
        PushSwitchPayload.buildPayload("key", null, "dev1", true);
        assertEquals("{\"\":\"dev1\"}", lastJson());
        PushSwitchPayload.buildPayload("key", "alias1", "dev1", false);
        assertEquals("{\"\":\"alias1\"}", lastJson());
    }

    @Test
    public void registerKeepsTheClientId() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Gives the test package a version name in the shadow package manager before the register
        // payload reads it.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = "1.0";
        RegisterPayload.buildPayload(ctx, "key", "tag");
        String deviceId = UtilityImpl.getDeviceId(ctx);
        assertEquals(deviceId, ctx.getSharedPreferences("accs", Context.MODE_PRIVATE).getString("", null));
        assertTrue(lastJson().startsWith("{"));
    }
}

package cn.jiguang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.TextUtils;

import cn.jiguang.api.JCoreManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device id and properties: with no kept id a new one is made (source 0), and the core hands out the device JSON (event 101). */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdManagerTest {

    @Test
    public void newDeviceIdAndDeviceJson() {
        Application app = RuntimeEnvironment.getApplication();
        JCoreManager.init(app);
        app.getSharedPreferences("", 0).edit().clear().commit();
        String id = DeviceIdManager.getDeviceId(app);
        assertFalse(TextUtils.isEmpty(id));
        assertEquals(0, JCoreManager.onEvent(app, "", 102, "", null));
        Object json = JCoreManager.onEvent(app, "", 101, "", null);
        assertTrue(String.valueOf(json), json instanceof JSONObject && ((JSONObject) json).length() > 0);
    }
}

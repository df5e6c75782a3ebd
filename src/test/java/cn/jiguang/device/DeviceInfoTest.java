/*
 * Checks that event 95 on JCoreManager answers with a DeviceInfo built from Build and the app's
 * target SDK. Repeated queries return the same cached object until DeviceInfo.reset forces a new
 * one to be built.
 */
package cn.jiguang.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Build;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.util.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void theCoreAnswersWithTheDevicesIdentity() {
        // The context comes from AppContextHolder so that the test and the core work with the same
        // context.
        Context app = AppContextHolder.getContext(RuntimeEnvironment.getApplication());
        JCoreManager.init(app);
        DeviceInfo info = (DeviceInfo) JCoreManager.onEvent(app, "", 95, null, null);
        assertEquals(Build.DEVICE, info.deviceModel);
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), info.sdkVersion);
        assertEquals(String.valueOf(app.getApplicationInfo().targetSdkVersion), info.targetSdkVersion);
        assertEquals(1, info.enabledFlag);
        // A second query returns the identical object, which shows the result is cached and not
        // rebuilt on each call.
        assertSame(info, JCoreManager.onEvent(app, "", 95, null, null));
        // the service's reset action reads the device again
        DeviceInfo.reset(app);
        // After reset the next query builds a new instance.
        assertNotSame(info, JCoreManager.onEvent(app, "", 95, null, null));
    }
}

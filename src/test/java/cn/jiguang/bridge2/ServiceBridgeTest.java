/*
 * Checks the bridge's process helpers. It also checks that, when the dispatcher class can't be
 * found by reflection, each bridge call gives its empty answer of null or false.
 */
package cn.jiguang.bridge2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceBridgeTest {

    @Test
    public void bridgeKnowsItsProcessAndAnswersNothingWithoutTheDispatcher() {
        Context context = RuntimeEnvironment.getApplication();
        // Under Robolectric the app runs in one process named after its package, so that process
        // is the main one.
        assertEquals(context.getPackageName(), ProcessUtils.getProcessName(context));
        assertTrue(ProcessUtils.isMainProcess(context));
        // the dispatcher's class is named by a hidden string, so the reflective call finds nothing
        assertNull(ServiceBridge.invokeService(context, null, 123, null, null));
        assertFalse(ServiceBridge.isEnabled(context));
        assertNull(ServiceBridge.getPackageInfo(context));
    }
}

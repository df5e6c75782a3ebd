/*
 * Checks that with no stored state and no answer to the refresh, the remote switch and the report
 * switch both read off, and the executor still runs a submitted task.
 */
package cn.jiguang.action;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;

import cn.jiguang.bridge.PushManager;
import cn.jiguang.executor.ExecutorManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class RemoteSwitchTest {

    /** An expired switch is asked again; with no answer both switches stay off and the core's tasks run. */
    @Test
    public void switchesStayOffWithoutAnAnswerSoTasksRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Clearing the stored preferences removes any kept switch state, so the refresh must ask
        // again.
        app.getSharedPreferences("", 0).edit().clear().commit();
        PushManager.init(app);
        RemoteSwitch.refreshState(app);
        assertFalse(RemoteSwitch.isSwitchOn());
        assertFalse(ReportSwitch.isEnabled());
        final CountDownLatch ran = new CountDownLatch(1);
        ExecutorManager.execute("", new Runnable() {
            @Override
            public void run() {
                ran.countDown();
            }
        });
        // The latch reaches zero only if the task actually ran; the 30-second wait bounds a run on
        // a background thread.
        assertTrue(ran.await(30, TimeUnit.SECONDS));
    }
}

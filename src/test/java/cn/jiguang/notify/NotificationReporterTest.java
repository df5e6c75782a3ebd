package cn.jiguang.notify;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.capability.ServiceFilter;
import cn.jiguang.task.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notification-permission report: the scene check the core runs (event 118) reports the switch state and keeps it for the next check. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReporterTest {

    @Test
    public void sceneCheckReportsAndKeepsTheState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JCoreManager.init(app);
        // the app's capability list allows the report (code 1800); without it or a served policy it stays off
        ServiceFilter.pendingIds.add(1800);
        // an unknown kept state always leads to a report; the kept state's hidden flags are ""
        PrefStore.saveCachedId(app, "unknown");
        JCoreManager.onEvent(app, "", 118, "", null);
        String kept = "unknown";
        for (int i = 0; i < 500 && kept.equals("unknown"); i++) {
            Thread.sleep(20);
            kept = PrefStore.getStoredKey(app);
        }
        ServiceFilter.pendingIds.remove(Integer.valueOf(1800));
        assertEquals("", kept);
    }
}

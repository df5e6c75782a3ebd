package cn.jiguang.report;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import cn.jiguang.action2.ActionHandler;
import cn.jiguang.api.JCoreManager;
import cn.jiguang.bridge.PushManager;
import cn.jiguang.task.PrefStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Periodic device reports: the SDK set-up posts the version report, which the policy lets through once and marks as sent. */
@RunWith(RobolectricTestRunner.class)
public class ReportTaskTest {

    @Test
    public void setupSendsTheVersionReportOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JCoreManager.init(app);
        JCoreManager.onEvent(app, "", 49, "", null);
        String sdk = "sdk-" + System.nanoTime();
        Bundle versions = new Bundle();
        // every hidden bundle key is "": the one value is the SDK's name
        versions.putString("", sdk);
        PushManager.initParams = versions;
        try {
            ActionHandler.initSdk(app);
            long sent = 0;
            for (int i = 0; i < 500 && sent == 0; i++) {
                Thread.sleep(20);
                try {
                    sent = PrefStore.getStoredTime(app, sdk);
                } catch (ClassCastException countStillThere) {
                    // the hidden key parts are "": count, version and time of a report share one key, the time comes last
                }
            }
            assertTrue(sent > 0);
        } finally {
            PushManager.initParams = null;
        }
    }
}

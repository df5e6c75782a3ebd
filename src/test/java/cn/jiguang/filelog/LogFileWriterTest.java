package cn.jiguang.filelog;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.bridge.PushManager;
import cn.jiguang.internal.JConstants;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.util.AppContextHolder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logging: once the remote task config turns log collection on, the core's log event (18) lands in the log file. */
@RunWith(RobolectricTestRunner.class)
public class LogFileWriterTest {

    @After
    public void tearDown() {
        PushManager.pendingSync = false;
        JConstants.CMD_TO_PRINT_ALL_LOG = false;
        LogFileWriter.dirName = "";
        LogFileWriter.fileName = "";
    }

    @Test
    public void remoteTaskTurnsOnTheLogFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JCoreManager.init(app);
        JCoreManager.onEvent(app, "", 49, "", null);
        // the hidden folder and file names are "": the test names them
        LogFileWriter.dirName = "jlog";
        LogFileWriter.fileName = "core.log";
        SessionHelper.applyConfigTasks(app, new JSONObject("{\"\":{\"\":1}}"), false);
        assertTrue(PushManager.pendingSync);
        JCoreManager.onEvent(app, "", 18, "", null, Log.WARN, false, "QZ9");
        Context written = AppContextHolder.getContext();
        String recent = "";
        // the hidden line delimiter is "" too, so each character of the message gets its own header
        String line = "(?s).*Q.*Z.*9.*";
        for (int i = 0; i < 500 && !recent.matches(line); i++) {
            Thread.sleep(20);
            recent = ReportSender.readRecentCache(written, -1L);
        }
        assertTrue(recent, recent.matches(line));
    }
}

/*
 * Forces non-debug mode with print-all off, sends lines of each level and origin through
 * LeveledLog.log, and then reads what reached android.util.Log for the tag through Robolectric's
 * ShadowLog. DEBUG_MODE, CMD_TO_PRINT_ALL_LOG and PushManager.pendingSync are static and shared,
 * so all three are saved first and restored in finally.
 */
package cn.jiguang.filelog;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import cn.jiguang.bridge.PushManager;
import cn.jiguang.internal.JConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Logging levels: outside debug mode only warnings and errors reach the log, and the core's internal lines only as errors. */
@RunWith(RobolectricTestRunner.class)
public class LeveledLogTest {

    @Test
    public void levelsBelowWarnAndInternalWarningsStayOut() {
        boolean debug = JConstants.DEBUG_MODE;
        boolean all = JConstants.CMD_TO_PRINT_ALL_LOG;
        boolean sync = PushManager.pendingSync;
        try {
            JConstants.DEBUG_MODE = false;
            JConstants.CMD_TO_PRINT_ALL_LOG = false;
            PushManager.pendingSync = false;
            // Clearing the shadow log means that only lines written by this test are counted.
            ShadowLog.clear();
            // The boolean argument marks a line as internal. This one is an app line at DEBUG
            // level, which is dropped outside debug mode.
            LeveledLog.log("lvl", "", false, Log.DEBUG, "d-app", null);
            LeveledLog.log("lvl", "", false, Log.WARN, "w-app", null);
            // This internal WARN is dropped, while the internal ERROR just below gets through.
            LeveledLog.log("lvl", "", true, Log.WARN, "w-internal", null);
            LeveledLog.log("lvl", "", true, Log.ERROR, "e-internal", null);
            // With print-all on, even an internal DEBUG line gets through.
            JConstants.CMD_TO_PRINT_ALL_LOG = true;
            LeveledLog.log("lvl", "", true, Log.DEBUG, "d-all", null);
            List<String> shown = new ArrayList<>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("lvl")) {
                shown.add(item.msg);
            }
            // The expected list checks both which lines passed and that they kept the order in
            // which they were sent.
            assertEquals("[w-app, e-internal, d-all]", shown.toString());
        } finally {
            JConstants.DEBUG_MODE = debug;
            JConstants.CMD_TO_PRINT_ALL_LOG = all;
            PushManager.pendingSync = sync;
        }
    }
}

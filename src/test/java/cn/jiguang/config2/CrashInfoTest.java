/*
 * Checks the crash-report JSON builders in CrashInfo. A session is rotated and then marked with a
 * crash event. The test then reads back three results: buildCrashJson for the thread name and the
 * cause chain of a wrapped exception, buildBaseInfo for the crashed session's id, event kind and
 * error count, and buildSdkJson for its sdk object.
 */
package cn.jiguang.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import cn.jiguang.report.ReportBuilder;
import cn.jiguang.report.Session;
import cn.jiguang.report.Session$SessionEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashInfoTest {

    @Test
    public void aWrappedCrashReportsItsOriginAndSession() throws Exception {
        SessionManager sessions = new SessionManager();
        sessions.rotateSession();
        Session session = sessions.currentSession();
        // After this crash event, sessions hands out a different current session, so the crashed
        // one must be held in session for buildBaseInfo further down.
        session.addEvent(Session$SessionEvent.CRASH, "", true);
        assertNotSame(session, sessions.currentSession());

        // The cause chain has two levels, and the causes array lists them outermost first: index 0
        // holds the IllegalStateException's class and index 1 the inner ArithmeticException's
        // message.
        Throwable origin = new IllegalStateException("boom", new ArithmeticException("inner"));
        CrashEvent event = new CrashEvent(new ReportBuilder().add(Boolean.FALSE), origin, new Thread("worker-1"));
        JSONObject crash = CrashInfo.buildCrashJson(RuntimeEnvironment.getApplication(), event);
        assertEquals("worker-1", crash.getString("thread"));
        assertEquals(IllegalStateException.class.getName(), crash.getJSONArray("causes").getJSONObject(0).getString("class"));
        assertEquals("inner", crash.getJSONArray("causes").getJSONObject(1).getString("message"));

        // The session captured before the crash is passed here, not sessions.currentSession(),
        // because the current session has already moved on.
        JSONObject base = CrashInfo.buildBaseInfo(RuntimeEnvironment.getApplication(), session);
        assertEquals(session.getId(), base.getString("session_id"));
        assertEquals("crash", base.getString("event"));
        // One crash event was added to this session, and the base info reports it as an error
        // count of 1.
        assertEquals(1, base.getInt("errors"));
        assertNotNull(CrashInfo.buildSdkJson(true).getJSONObject("sdk"));
    }
}

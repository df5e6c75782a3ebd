/*
 * Drives JCoreManager.onEvent and watches the results through a probe JDispatchAction put into
 * ActionManager's shared static dispatch map. Event 25 and event 89 show that queries return a
 * value while reports reach each registered module. Sending the same sequence id twice shows that
 * a repeated event is handled only once. Event 55 shows that connection settings are clamped into
 * JConstants statics. Every test undoes its global changes in finally, either by removing the
 * probe or by restoring the statics, so the shared map and constants carry nothing into later
 * tests.
 */
package cn.jiguang.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.api.JDispatchAction;
import cn.jiguang.bridge.PushManager;
import cn.jiguang.cache2.ReportSender;
import cn.jiguang.internal.ActionManager;
import cn.jiguang.internal.JConstants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelInfoTest {

    /** A module's events reach the core's handler through JCoreManager: queries answer, reports go to every module. */
    @Test
    public void eventsAnswerAndReachTheModules() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> seen = new CopyOnWriteArrayList<String>();
        ActionManager.getDispatchActionMap().put("probe", new JDispatchAction() {
            @Override
            public String getSdkVersion(String sdkType) {
                return "";
            }

            @Override
            public void onEvent(Context context, String sdkType, int event, int code, String msg) {
                seen.add(event + ":" + msg);
            }
        });
        try {
            JCoreManager.init(app);
            // Event 25 is a query: onEvent returns PushManager.pushFlags directly, and no module
            // callback is recorded for it.
            assertEquals(PushManager.pushFlags, JCoreManager.onEvent(app, "module", 25, null, null));
            Bundle bundle = new Bundle();
            bundle.putInt("count", 3);
            // Event 89, given a name and a bundle, returns null and is handed on to each module as
            // event 2010, with a message that starts with a JSON object holding the name.
            assertEquals(null, JCoreManager.onEvent(app, "module", 89, "page", bundle));
            assertEquals(1, seen.size());
            assertTrue(seen.get(0), seen.get(0).startsWith("2010:{") && seen.get(0).contains("page"));
        } finally {
            // The dispatch map is static, so a probe left in it would receive every later test's
            // events.
            ActionManager.getDispatchActionMap().remove("probe");
        }
    }

    /** An event that both processes hand in (same sequence ids) is handled once. */
    @Test
    public void aRepeatedEventIsHandledOnce() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> seen = new CopyOnWriteArrayList<String>();
        ActionManager.getDispatchActionMap().put("probe", new JDispatchAction() {
            @Override
            public String getSdkVersion(String sdkType) {
                return "";
            }

            @Override
            public void onEvent(Context context, String sdkType, int event, int code, String msg) {
                seen.add(msg);
            }
        });
        try {
            // the sequence ids' keys are hidden strings, "" at run time
            Bundle bundle = new Bundle();
            bundle.putLong("", System.nanoTime());
            // The same bundle is sent twice, so both calls carry the same sequence id, and the
            // second one is dropped.
            JCoreManager.onEvent(app, "module", 89, "page", bundle);
            JCoreManager.onEvent(app, "module", 89, "page", bundle);
            assertEquals(1, seen.size());
            // A new id makes the same event count as new again, so the probe's count rises to 2.
            bundle.putLong("", System.nanoTime() + 1);
            JCoreManager.onEvent(app, "module", 89, "page", bundle);
            assertEquals(2, seen.size());
        } finally {
            ActionManager.getDispatchActionMap().remove("probe");
        }
    }

    /** The server's connection settings (event 55): a heartbeat only within its limits, an alarm delay in [heartbeat + 5, one day]. */
    @Test
    public void connectionSettingsStayWithinLimits() {
        Application app = RuntimeEnvironment.getApplication();
        int heartbeat = JConstants.DEFAULT_HEARTBEAT_INTERVAL;
        int alarm = JConstants.DEFAULT_ALARM_DELAY;
        boolean debug = JConstants.DEBUG_MODE;
        boolean reports = ReportSender.enabled;
        try {
            // every key is a hidden string, "" at run time: one value stands for all settings
            JCoreManager.onEvent(app, null, 55, null, settings(100));
            assertEquals(100, JConstants.DEFAULT_HEARTBEAT_INTERVAL);
            assertEquals(105, JConstants.DEFAULT_ALARM_DELAY);
            // A value of 20 is outside the heartbeat's limits, so the heartbeat stays 100 and the
            // alarm delay stays at its lower bound of 105.
            JCoreManager.onEvent(app, null, 55, null, settings(20));
            assertEquals(100, JConstants.DEFAULT_HEARTBEAT_INTERVAL);
            assertEquals(105, JConstants.DEFAULT_ALARM_DELAY);
            // A value of 100000 is rejected as a heartbeat, but for the alarm delay it is clamped
            // to the upper bound of 86400 seconds, which is one day.
            JCoreManager.onEvent(app, null, 55, null, settings(100000));
            assertEquals(100, JConstants.DEFAULT_HEARTBEAT_INTERVAL);
            assertEquals(86400, JConstants.DEFAULT_ALARM_DELAY);
        } finally {
            // Event 55 writes process-wide statics, so each saved value is put back. Debug mode
            // and ReportSender.enabled are restored too, so nothing the event applies leaks into
            // other tests.
            JConstants.DEFAULT_HEARTBEAT_INTERVAL = heartbeat;
            JConstants.DEFAULT_ALARM_DELAY = alarm;
            JConstants.DEBUG_MODE = debug;
            ReportSender.enabled = reports;
        }
    }

    /**
     * Builds a settings bundle with one int under the single key that all settings share, so one
     * value feeds every setting at once.
     */
    private static Bundle settings(int value) {
        Bundle bundle = new Bundle();
        bundle.putInt("", value);
        return bundle;
    }
}

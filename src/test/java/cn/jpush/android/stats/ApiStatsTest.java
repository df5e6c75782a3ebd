package cn.jpush.android.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.jiguang.api.JCoreManager;
import cn.jpush.android.cache.Key;
import cn.jpush.android.cache.Sp;
import cn.jpush.android.notification.PushNotificationHelperTest.Host;
import cn.jpush.android.notification.PushNotificationHelperTest.InlineCore;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import testsupport.HiddenPrefs;

/** API-usage statistics: counted calls go to the core's reporter once a day, and are then cleared. */
@RunWith(RobolectricTestRunner.class)
public class ApiStatsTest {
    @After
    public void forgetCore() {
        ReflectionHelpers.setStaticField(JCoreManager.class, "coreAction", null);
    }

    @Test
    public void countersAreReportedOnceADay() {
        Context app = new Host(RuntimeEnvironment.getApplication());
        HiddenPrefs.reset(app);
        Sp.set(app, Key.LastReportApiStatisticTime().set(null));
        InlineCore core = new InlineCore();
        ReflectionHelpers.setStaticField(JCoreManager.class, "coreAction", core);
        ApiStats stats = ApiStats.getInstance();
        stats.context = null;
        // the entry counts each API call it is handed (the API names are hidden strings: the count step is run as report queues it)
        stats.report(app, "setAlias");
        new ReportTask(stats, "setAlias").run();

        stats.reportIfDue();

        assertEquals(1, Collections.frequency(core.events, 14));
        assertTrue(stats.store.getAll().isEmpty());

        new ReportTask(stats, "setAlias").run();
        stats.reportIfDue();

        assertEquals(1, Collections.frequency(core.events, 14));
        assertEquals(1, stats.store.getAll().size());
    }
}

package com.umeng.message.proguard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScheduledCheckTaskTest {
    @Test
    public void scheduledCheckLoadsEveryConfiguredChannel() throws Exception {
        DisplayStart.start();
        UmLogger.getInstance().enabled = true;
        MessageBuilder builder = new MessageBuilder();
        builder.content = "slot";
        ManagerImpl manager = ManagerHolder.getInstance();
        manager.primaryConfig = builder.build();
        manager.secondaryConfig = builder.build();
        manager.tertiaryConfig = builder.build();
        Activity activity = DisplayStart.resumedActivity();

        // the check that a resume schedules (the switch and interval are stored under "" keys,
        // which the settings store drops, so the test runs the check itself)
        new ScheduledCheckTask(ActivityTaskScheduler.getInstance(), ClassNameCache.getInstance(), activity.getClass()).call();
        shadowOf(Looper.getMainLooper()).idle();

        // no ad server answers (its address is ""), so each channel's loader reports its failure
        int failures = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == Log.ERROR && item.msg.matches("(FIRST|SECOND|THIRD).*")) {
                failures++;
            }
        }
        assertEquals(3, failures);
    }
}

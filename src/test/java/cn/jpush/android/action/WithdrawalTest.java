package cn.jpush.android.action;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import cn.jpush.android.notification.NotiRecords;
import cn.jpush.android.notification.PushNotificationHelperTest.Host;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.HiddenPrefs;

/**
 * Message withdrawal: the server's list of withdrawn message ids cancels the notification still shown for each.
 * Server command 25 carries its sub-command (59) and the list under the same hidden key, so one packet cannot hold
 * both; the test hands the list to the step that sub-command 59 routes to.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalTest {
    @Test
    public void withdrawnMessageLeavesTheNotificationShade() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Context host = new Host(app);
        HiddenPrefs.reset(host);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(7, new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.sym_def_app_icon).build());
        nm.notify(8, new Notification.Builder(app, "c").setSmallIcon(android.R.drawable.sym_def_app_icon).build());
        NotiRecords.addShown(host, "7");
        NotiRecords.addShown(host, "8");

        Method withdraw = PushActionHandler.class.getDeclaredMethod("processPackages", Context.class, JSONObject.class);
        withdraw.setAccessible(true);
        withdraw.invoke(null, host, new JSONObject("{\"\":{\"\":\"7\"}}"));

        assertEquals(1, shadowOf(nm).size());
        assertEquals(8, shadowOf(nm).getActiveNotifications()[0].getId());
    }
}

package cn.jpush.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import cn.jiguang.api.JCoreManager;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.tagalias.TagAliasHelperTest.CoreRecorder;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import testsupport.HiddenPrefs;

/** Showing a system notification: a message handed to showNotification lands in the NotificationManager on a channel that exists. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationHelperTest {
    /** The code asks for its system services by hidden names (""); the host answers that name with the notification service here. */
    public static class Host extends ContextWrapper {
        public Host(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            return "".equals(name) ? getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE) : super.getSystemService(name);
        }
    }

    /** The core's executor events run their task at once (the real core's own background work writes under the shared hidden key). */
    static class InlineCore extends CoreRecorder {
        @Override
        public Object onEvent(Context context, String tag, int eventId, String action, Bundle bundle, Object... params) {
            super.onEvent(context, tag, eventId, action, bundle, params);
            if (params != null && params.length > 0 && params[0] instanceof Runnable) {
                ((Runnable) params[0]).run();
            }
            return null;
        }
    }

    @After
    public void forgetCore() {
        ReflectionHelpers.setStaticField(JCoreManager.class, "coreAction", null);
    }

    @Test
    public void shownMessageIsPostedOnItsChannel() {
        Application app = RuntimeEnvironment.getApplication();
        HiddenPrefs.reset(app);
        ReflectionHelpers.setStaticField(JCoreManager.class, "coreAction", new InlineCore());
        JPushConstants.getAppContext(app);
        // the notification icon falls back to the app's own icon
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        PushMessage message = new PushMessage();
        message.msgId = "7001";
        message.notificationTitle = "title";
        message.notificationContent = "content";

        PushNotificationHelper.showNotification(new Host(app), message);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("content", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(nm.getNotificationChannel(notification.getChannelId()));
    }
}

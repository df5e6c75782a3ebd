package cn.jpush.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.jiguang.api.JCoreManager;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.tagalias.TagAliasHelperTest.CoreRecorder;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import testsupport.HiddenPrefs;

/** Showing a system notification: a message handed to showNotification lands in the NotificationManager on a channel that exists; only the newest few stay. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationHelperTest {
    /**
     * The code asks for its system services by hidden names (""); the host answers that name with the notification service.
     * Its settings live in files of their own, apart from the one hidden key that other test classes' core threads write.
     */
    public static class Host extends ContextWrapper {
        public Host(Context base) {
            super(base);
        }

        @Override
        public Context getApplicationContext() {
            return this;
        }

        @Override
        public SharedPreferences getSharedPreferences(String name, int mode) {
            return super.getSharedPreferences("host" + name, mode);
        }

        @Override
        public Object getSystemService(String name) {
            return "".equals(name) ? getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE) : super.getSystemService(name);
        }
    }

    /** The core's executor events run their task at once (the real core's own background work writes under the shared hidden key). */
    public static class InlineCore extends CoreRecorder {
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

    private Application app;
    private Host host;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = new Host(app);
        HiddenPrefs.reset(host);
        ReflectionHelpers.setStaticField(JCoreManager.class, "coreAction", new InlineCore());
        JPushConstants.getAppContext(app);
        // no app receiver: with every action name hidden, the receiver's "arrived" call also reads as a dismissal
        ReflectionHelpers.setStaticField(JPushConstants.class, "messageReceiverClass", null);
        ReflectionHelpers.setStaticField(JPushConstants.class, "messageReceiver", null);
        // the notification icon falls back to the app's own icon
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PushNotificationHelper.cancelQueuedBadges(host);
    }

    private static PushMessage message(String msgId) {
        PushMessage message = new PushMessage();
        message.msgId = msgId;
        message.notificationTitle = "title";
        message.notificationContent = "content";
        return message;
    }

    @Test
    public void shownMessageIsPostedOnItsChannel() {
        PushNotificationHelper.showNotification(host, message("7001"));

        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("content", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(nm.getNotificationChannel(notification.getChannelId()));
    }

    @Test
    public void oldestNotificationGoesBeyondTheLimit() {
        for (int id = 1; id <= JPushInterface.DEFAULT_NOTIFICATION_NUM + 1; id++) {
            PushNotificationHelper.showNotification(host, message(String.valueOf(id)));
        }

        assertEquals(JPushInterface.DEFAULT_NOTIFICATION_NUM, shadowOf(nm).size());
        assertNull(shadowOf(nm).getNotification(1));
    }
}

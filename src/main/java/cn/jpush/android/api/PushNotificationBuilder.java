package cn.jpush.android.api;

import android.app.Notification;
import android.content.Context;

/** A notification layout that the app (or a plug-in) offers in place of the push side's own. */
public interface PushNotificationBuilder {

    Notification buildNotification(Context context, NotificationMessage message);

    String getDeveloperArg0();
}

package cn.jpush.android.handler;

import android.content.Context;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.notification.NotificationIdQueue;
import cn.jpush.android.notification.PushNotificationHelper;

/** A notification the user took down no longer counts among those shown. */
public class MessageDismissHandler {

    public static void handleDismiss(Context context, PushMessage message) {
        if (message == null) {
            return;
        }
        NotificationIdQueue.remove(PushNotificationHelper.getNotificationId(message));
    }
}

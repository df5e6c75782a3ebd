package cn.jpush.android.validate;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.service.JPushMessageReceiver;

/** Tells the app what became of a message the user acted on: an opened notification, a dismissed popup. */
public class MessageReporter {
    private static final MessageReporter instance = new MessageReporter();
    private Context appContext;

    public static MessageReporter getInstance() {
        return instance;
    }

    public void init(Context context) {
        appContext = JPushConstants.getAppContext(context);
    }

    /** A notification intent whose message is gone: the click still opens the app. */
    public void handleIntent(Context context, Intent intent) {
        PushUtils.openApp(context != null ? context : appContext);
    }

    /** An opened notification: the app's receiver hears of it, and the app opens. */
    public void handleMessageIntent(Context context, PushMessage message, Intent intent) {
        JPushMessageReceiver receiver = JPushConstants.getPushMessageReceiver(context);
        if (receiver != null) {
            receiver.onNotifyMessageOpened(context, message.toNotificationMessage());
        }
        PushUtils.openApp(context);
    }

    /** A popup that was dismissed: the app's receiver hears of it. */
    public void report(Context context, PushMessage message) {
        JPushMessageReceiver receiver = JPushConstants.getPushMessageReceiver(context);
        if (receiver != null) {
            receiver.onNotifyMessageDismiss(context, message.toNotificationMessage());
        }
    }
}

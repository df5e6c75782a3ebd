/*
 * Hands push events to the app's JPushMessageReceiver. The send methods wrap a message in an
 * Intent with fixed extras and address it to the receiver class the app declares, then either call
 * that receiver directly or broadcast the intent. dispatchToReceiver is the other half: it reads
 * those extras back and chooses the receiver callback to invoke. A single shared instance serves
 * dispatchToReceiver, and the other methods are static.
 */
package cn.jpush.android.helper;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.service.JPushMessageReceiver;
import cn.jpush.android.tagalias.TagAliasManager;

/** Hands the push side's events to the app: by broadcast, or straight to the app's JPushMessageReceiver. */
public class IntentHelper {
    private static final String TAG = "IntentHelper";
    public static final String EXTRA_CUSTOM_MESSAGE = "cn.jpush.android.CUSTOM_MESSAGE";
    public static final String EXTRA_NOTIFICATION_MESSAGE = "cn.jpush.android.NOTIFICATION_MESSAGE";
    public static final String EXTRA_EVENT = "cn.jpush.android.EVENT";
    public static final String EVENT_ARRIVED = "arrived";
    public static final String EVENT_OPENED = "opened";
    public static final String EVENT_IN_APP_SHOW = "in_app_show";
    public static final String EVENT_IN_APP_CLICK = "in_app_click";

    private static final IntentHelper instance = new IntentHelper();

    public static IntentHelper getInstance() {
        return instance;
    }

    /** Sends the intent to the receiver it names. */
    public static void startIntent(Context context, Intent intent) {
        sendIntent(context, intent);
    }

    /**
     * Any failure of sendBroadcast is caught and only logged, so callers never see an exception
     * from it.
     */
    public static void sendIntent(Context context, Intent intent) {
        try {
            context.sendBroadcast(intent);
        } catch (Throwable e) {
            Logger.w(TAG, "broadcast failed: " + e);
        }
    }

    /** Hands the intent to the app's receiver in this process. */
    public static void startIntentFromReceiver(JPushMessageReceiver receiver, Context context, Intent intent) {
        // With no receiver instance the intent goes out as a broadcast instead. With one,
        // onReceive runs at once on the calling thread.
        if (receiver == null) {
            startIntent(context, intent);
            return;
        }
        receiver.onReceive(context, intent);
    }

    public static void sendCustomMessage(Context context, CustomMessage message) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CUSTOM_MESSAGE, message);
        deliver(context, intent);
    }

    public static void sendNotificationEvent(Context context, NotificationMessage message, String event) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_NOTIFICATION_MESSAGE, message);
        intent.putExtra(EXTRA_EVENT, event);
        deliver(context, intent);
    }

    /** A click on one of a notification's buttons. */
    public static void handleMultiAction(Context context, Intent intent) {
        // A click is dropped when the app has no receiver instance, and there is no broadcast
        // fallback here.
        JPushMessageReceiver receiver = JPushConstants.getPushMessageReceiver(context);
        if (receiver != null) {
            receiver.onMultiActionClicked(context, intent);
        }
    }

    private static void deliver(Context context, Intent intent) {
        String receiverClass = JPushConstants.getMessageReceiverClass(context);
        // Without a declared receiver class nothing is sent, not even a broadcast.
        if (receiverClass == null) {
            Logger.w(TAG, "the app has no JPushMessageReceiver");
            return;
        }
        // Naming the class makes the intent explicit, so a broadcast fallback reaches only that
        // receiver in the app's own package.
        intent.setClassName(context, receiverClass);
        startIntentFromReceiver(JPushConstants.getPushMessageReceiver(context), context, intent);
    }

    /** Turns an intent the push side sent to the app's receiver into the receiver's callback. */
    public void dispatchToReceiver(Context context, JPushMessageReceiver receiver, Intent intent) {
        if (receiver == null || intent == null) {
            return;
        }
        try {
            // The custom-message extra is checked first, so an intent carrying both extras is
            // handled as a custom message.
            if (intent.hasExtra(EXTRA_CUSTOM_MESSAGE)) {
                receiver.onMessage(context, (CustomMessage) intent.getSerializableExtra(EXTRA_CUSTOM_MESSAGE));
            } else if (intent.hasExtra(EXTRA_NOTIFICATION_MESSAGE)) {
                NotificationMessage message = (NotificationMessage) intent.getSerializableExtra(EXTRA_NOTIFICATION_MESSAGE);
                String event = intent.getStringExtra(EXTRA_EVENT);
                if (EVENT_OPENED.equals(event)) {
                    receiver.onNotifyMessageOpened(context, message);
                } else if (EVENT_IN_APP_SHOW.equals(event)) {
                    receiver.onInAppMessageShow(context, message);
                } else if (EVENT_IN_APP_CLICK.equals(event)) {
                    receiver.onInAppMessageClick(context, message);
                } else {
                    receiver.onNotifyMessageArrived(context, message);
                }
            } else {
                // An intent with neither message extra is taken as a tag, alias or property
                // result. If TagAliasManager builds nothing, no callback runs.
                JPushMessage message = TagAliasManager.getInstance().buildMessage(context, intent);
                if (message == null) {
                    return;
                }
                // Proto type 1 goes to a tag callback, split into check and set results, type 3
                // goes to the property callback, and any other type goes to the alias callback.
                if (message.getProtoType() == 1) {
                    if (message.isTagCheckOperator()) {
                        receiver.onCheckTagOperatorResult(context, message);
                    } else {
                        receiver.onTagOperatorResult(context, message);
                    }
                } else if (message.getProtoType() == 3) {
                    receiver.onPropertyOperatorResult(context, message);
                } else {
                    receiver.onAliasOperatorResult(context, message);
                }
            }
        } catch (Throwable e) {
            // Errors thrown by the receiver's callbacks or by the casts are logged here and not
            // passed to the caller.
            Logger.w(TAG, "dispatch failed: " + e);
        }
    }
}

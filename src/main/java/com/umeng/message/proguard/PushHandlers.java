/*
 * Holds, in one process-wide instance, the three handlers the app registers for in-app popups,
 * their callback and notification taps, so that push code elsewhere can read whichever handler was
 * last set. Each getter returns null until its setter has been called.
 */
package com.umeng.message.proguard;

import com.umeng.message.api.UPushInAppMessageCallback;
import com.umeng.message.api.UPushInAppMessageHandler;
import com.umeng.message.api.UPushMessageHandler;

/** The handlers the app hands in for in-app popups and for taps on messages. */
public final class PushHandlers {
    /**
     * Built eagerly when the class loads, so getInstance needs no locking and every caller gets
     * the same object.
     */
    private static final PushHandlers INSTANCE = new PushHandlers();
    /**
     * Volatile so that a handler set on one thread is seen by a reader on another thread without
     * extra synchronization.
     */
    private volatile UPushInAppMessageHandler inAppMessageHandler;
    private volatile UPushInAppMessageCallback inAppMessageCallback;
    private volatile UPushMessageHandler notificationClickHandler;

    public static PushHandlers getInstance() {
        return INSTANCE;
    }

    public UPushInAppMessageHandler getInAppMessageHandler() {
        return inAppMessageHandler;
    }

    public void setInAppMessageHandler(UPushInAppMessageHandler handler) {
        inAppMessageHandler = handler;
    }

    public UPushInAppMessageCallback getInAppMessageCallback() {
        return inAppMessageCallback;
    }

    public void setInAppMessageCallback(UPushInAppMessageCallback callback) {
        inAppMessageCallback = callback;
    }

    public UPushMessageHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    public void setNotificationClickHandler(UPushMessageHandler handler) {
        notificationClickHandler = handler;
    }
}

/*
 * Declares only abstract methods, so every behaviour, call order and threading rule comes from the
 * subclass; callers read its configuration, feed it lifecycle events and incoming data, and ask it
 * to queue, show or dismiss messages.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.content.Context;

/** What the in-app message manager offers. */
public abstract class InAppManagerBase {
    public abstract InAppConfig getConfig();

    public abstract void onActivityResumed(Activity activity);

    public abstract void init(Context context);

    public abstract void addMessage(MessageEntry messageEntry);

    public abstract void dismissMessage(String messageId);

    public abstract void onMessageReceived(String source, Object data);

    public abstract void scheduleDisplay();
}

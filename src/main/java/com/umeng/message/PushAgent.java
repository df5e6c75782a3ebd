/*
 * Gives the process one shared push setup object. The first getInstance call keeps the application
 * context and calls AppContext.init with it. Later calls return that same object, whatever context
 * they pass. The appkey, channel and device token are read through UMUtils. The secret is read
 * straight from the manifest meta-data. The handler field is volatile, so a handler set on one
 * thread is seen by the others.
 */
package com.umeng.message;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.api.UPushMessageHandler;
import com.umeng.message.proguard.AppContext;

/** The message side's entry: its appkey, channel and secret (manifest meta-data), the device token and the message handler. */
public class PushAgent {
    public static final String KEY_MESSAGE_SECRET = "UMENG_MESSAGE_SECRET";
    private static PushAgent instance;
    private final Context context;
    private volatile UPushMessageHandler messageHandler;

    private PushAgent(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two first callers cannot both build an instance and both run
     * AppContext.init.
     */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new PushAgent(app);
            AppContext.init(app);
        }
        return instance;
    }

    public String getMessageAppkey() {
        return UMUtils.getAppkey(context);
    }

    public String getMessageChannel() {
        return UMUtils.getChannel(context);
    }

    public String getMessageSecret() {
        ApplicationInfo info = context.getApplicationInfo();
        Bundle meta = info == null ? null : info.metaData;
        // Null when the app has no meta-data or the key is absent, and also when the manifest
        // value was stored as a number, since Bundle.getString returns null for a non-string
        // value.
        return meta == null ? null : meta.getString(KEY_MESSAGE_SECRET);
    }

    public String getRegistrationId() {
        return UMUtils.getDeviceToken(context);
    }

    public UPushMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(UPushMessageHandler handler) {
        this.messageHandler = handler;
    }
}

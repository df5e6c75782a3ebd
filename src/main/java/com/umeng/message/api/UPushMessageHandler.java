package com.umeng.message.api;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Handles a push message once its files are fetched. */
public interface UPushMessageHandler {
    void handleMessage(Context context, UMessage message);
}

package com.umeng.message.api;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Told when the user taps an in-app popup. */
public interface UPushInAppMessageCallback {
    void onClick(Context context, UMessage message);
}

package com.umeng.message.proguard;

import com.umeng.message.entity.UInAppMessage;

/** Told what a card-message fetch brought: the message, or null for none. */
public interface InAppCallback {
    void onMessageFetched(UInAppMessage message);

    void onMessageFetchedById(UInAppMessage message);
}

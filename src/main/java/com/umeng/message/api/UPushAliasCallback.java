package com.umeng.message.api;

/** Told how an alias operation ended. */
public interface UPushAliasCallback {
    void onMessage(boolean success, String message);
}

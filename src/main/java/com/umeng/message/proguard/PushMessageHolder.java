package com.umeng.message.proguard;

import com.umeng.message.entity.UMessage;

/** A shown push message with the number of times it was re-posted. */
public final class PushMessageHolder {
    public final UMessage uMessage;
    public int repostCount;

    public PushMessageHolder(UMessage uMessage) {
        this.uMessage = uMessage;
    }
}

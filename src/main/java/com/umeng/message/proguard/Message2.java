/*
 * Holder for a single content string, created through MessageBuilder.
 */
package com.umeng.message.proguard;

public final class Message2 {
    public String content;

    private Message2() {
    }

    Message2(byte b) {
        this();
    }
}

/*
 * Builds a Message2 by copying its content field. Each build returns a new instance, so later
 * changes to the builder leave built messages unchanged.
 */
package com.umeng.message.proguard;

public final class MessageBuilder {
    public String content;

    public final Message2 build() {
        Message2 message = new Message2((byte) 0);
        message.content = this.content;
        return message;
    }
}

/*
 * Pairs a channel type with its config. ScheduledCheckTask sets enabled to true just before it
 * runs the executor built from it.
 */
package com.umeng.message.proguard;

public final class TaskConfig {
    public final Message2 config;
    public boolean enabled;
    final ChannelType type;

    public TaskConfig(ChannelType channelType, Message2 message2) {
        this.type = channelType;
        this.config = message2;
    }
}

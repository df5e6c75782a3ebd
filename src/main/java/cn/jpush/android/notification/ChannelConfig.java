package cn.jpush.android.notification;

import android.net.Uri;

/** The channel a notification goes out on: what the message asks for, then what the device has. */
public class ChannelConfig {
    public String channelId;
    public CharSequence channelName;
    public int priority;
    public int defaults;
    public String soundPath;
    public Uri soundUri;
    public int importance;
    /** The channel exists (found or created) and the notification may name it. */
    public boolean channelReady;
    /** An existing channel is to take the importance that this notification's priority gives. */
    public boolean updateImportance;

    public ChannelConfig(String channelId, CharSequence channelName, int priority, int defaults, String soundPath, int importance) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.priority = priority;
        this.defaults = defaults;
        this.soundPath = soundPath;
        this.importance = importance;
    }
}

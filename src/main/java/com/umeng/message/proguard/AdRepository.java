package com.umeng.message.proguard;

import java.util.EnumMap;
import java.util.Map;

/** One ad request per channel, shared by the channel's loaders. */
final class AdRepository {
    private static final Map<ChannelType, BaseTask> requests = new EnumMap<>(ChannelType.class);

    static synchronized BaseTask of(ChannelType type) {
        BaseTask task = requests.get(type);
        if (task == null) {
            task = new DeviceInfoRequest(type);
            requests.put(type, task);
        }
        return task;
    }
}

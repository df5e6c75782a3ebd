package com.umeng.message.proguard;

public interface Dispatcher {
    void dispatch(ChannelType channelType, Callback callback);

    void dispatchError(ChannelType channelType, String loadFailureReason);
}

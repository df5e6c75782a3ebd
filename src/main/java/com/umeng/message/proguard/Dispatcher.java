/*
 * Routes work by ChannelType, either handing over an AdShowCallback or reporting why loading
 * failed.
 */
package com.umeng.message.proguard;

public interface Dispatcher {
    void dispatch(ChannelType channelType, AdShowCallback callback);

    void dispatchError(ChannelType channelType, String loadFailureReason);
}

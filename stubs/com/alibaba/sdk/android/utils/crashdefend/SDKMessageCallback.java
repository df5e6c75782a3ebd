/*
 * Stand-in for the cloud SDK utilities' crash-defend callback (outside code that cannot be had).
 * Told when an SDK has been started more often than its limit allows within the period.
 */
package com.alibaba.sdk.android.utils.crashdefend;

public interface SDKMessageCallback {
    void crashDefendMessage(int limitCount, int startCount);
}

package com.umeng.message.proguard;

/** Asks the ad server for the ad of one channel. */
abstract class BaseTask {
    public abstract CollectRequest request(TaskConfig config);
}

package cn.jiguang.core;

import android.content.Context;
import android.content.Intent;

import cn.jiguang.executor.SafeRunnable;

/**
 * Runs a broadcast that the core's receiver got (event 31) through ChannelInfo's broadcast handler,
 * off the receiver's thread.
 */
class IntentTask extends SafeRunnable {
    private final ChannelInfo owner;
    private final Context context;
    private final Intent intent;

    IntentTask(ChannelInfo owner, Context context, Intent intent, String tag) {
        this.owner = owner;
        this.context = context;
        this.intent = intent;
        this.taskName = tag;
    }

    @Override
    public void runTask() {
        ChannelInfo.dispatchBroadcast(owner, context, intent);
    }
}

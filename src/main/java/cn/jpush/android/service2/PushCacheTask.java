/*
 * Runs one cache pass with the context captured at construction: the cache first handles pending
 * entries, then reschedules upcoming ones.
 */
package cn.jpush.android.service2;

import android.content.Context;

import cn.jpush.android.validate.CrashSafeTask;

class PushCacheTask extends CrashSafeTask {

    final PushCache cache;
    final Context context;

    PushCacheTask(PushCache cache, String tag, Context context) {
        super(tag);
        this.cache = cache;
        this.context = context;
    }

    @Override
    public void execute() {
        cache.processPending(context);
        cache.rescheduleUpcoming(context);
    }
}

/*
 * Runnable that captures a tag, code, message, bundle and argument array when constructed and,
 * when run, passes them unchanged to the owner's cacheEvent method.
 */
package cn.jiguang.event;

import android.os.Bundle;

class CacheEventTask implements Runnable {
    final EventReporter2 owner;
    final String tag;
    final int code;
    final String message;
    final Bundle bundle;
    final Object[] args;

    CacheEventTask(EventReporter2 owner, String tag, int code, String message, Bundle bundle, Object[] args) {
        this.owner = owner;
        this.tag = tag;
        this.code = code;
        this.message = message;
        this.bundle = bundle;
        this.args = args;
    }

    public void run() {
        owner.cacheEvent(tag, code, message, bundle, args);
    }
}

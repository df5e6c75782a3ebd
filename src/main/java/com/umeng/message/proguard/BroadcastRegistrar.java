/*
 * Registers a ProxyReceiver for three broadcast actions on the application context, at most once,
 * and on API 33 and later registers it as not exported.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

public final class BroadcastRegistrar {
    private static boolean registered;

    /**
     * The flag is set even when registration throws, so a failed attempt is never retried. It
     * stays unset only when no application context exists yet, so a later call can still register.
     */
    public static synchronized void register() {
        if (registered) {
            return;
        }
        Context ctx = AppContext.getApplication();
        if (ctx == null) {
            return;
        }
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecoder._se_v1("").intern());
            filter.addAction(StringDecoder._se_v1("").intern());
            filter.addAction(StringDecoder._se_v1("").intern());
            if (Build.VERSION.SDK_INT >= 33) {
                ctx.registerReceiver(new ProxyReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                ctx.registerReceiver(new ProxyReceiver(), filter);
            }
        } catch (Throwable t) {}
        registered = true;
    }
}

/*
 * Receives the broadcasts registered by BroadcastRegistrar and passes each non-null intent to an
 * EventReceiver through TaskExecutor.execute. onReceive therefore returns at once, and failures
 * are logged instead of thrown.
 */
package com.umeng.message.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.taobao.accs.EventReceiver;
import com.umeng.message.common.UPLog;

final class ProxyReceiver extends BroadcastReceiver {
    /**
     * One EventReceiver per proxy, reused for every broadcast.
     */
    final BroadcastReceiver eventReceiver = new EventReceiver();

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        TaskExecutor.execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    eventReceiver.onReceive(context, intent);
                } catch (Throwable t) {
                    UPLog.e(StringDecoder._se_v1("").intern(), t);
                }
            }
        });
    }
}

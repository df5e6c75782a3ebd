/*
 * Sets a shared AtomicBoolean to true or false depending on which of two broadcast actions
 * arrives, so whoever passed the flag to the constructor can read the latest state; other actions
 * and null intents leave it unchanged.
 */
package com.umeng.message.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FlagBroadcastReceiver extends BroadcastReceiver {

    public FlagBroadcastReceiver(AtomicBoolean atomicBoolean) {
        flag = atomicBoolean;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action)) {
            flag.set(true);
        } else {
            action = intent.getAction();
            if (StringDecoder._se_v1("").intern().equals(action)) {
                flag.set(false);
                return;
            }
        }
    }

    /**
     * The creator owns this flag; only its value changes here, never the reference.
     */
    private final AtomicBoolean flag;
}

package com.umeng.message.proguard;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.umeng.message.common.UPLog;

/** Hands work to a service of the app's own (started with the intent, in its own process). */
final class JobIntentServiceCompat {
    static void enqueueWork(Context context, Class<? extends Service> serviceClass, Intent work) {
        try {
            context.startService(new Intent(work).setClass(context, serviceClass));
        } catch (Throwable t) {
            UPLog.e("JobIntentServiceCompat", t);
        }
    }
}

/*
 * Holds the process-wide Application and bootstraps the SDK once. The first init with a non-null
 * context stores the application context, calls the push setup, registers activity tracking and
 * initializes the manager singleton. Later inits do nothing. A null context throws
 * IllegalArgumentException, and getContext throws IllegalStateException until init has succeeded.
 */
package com.umeng.message.proguard;

import android.app.Application;
import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

public final class AppContextHolder {

    private static Application application;

    public static Context getContext() {
        Application app = application;
        if (app != null) {
            return app;
        }
        throw new IllegalStateException(Hbec65465._se_v1("").intern());
    }

    public static void init(Context context) {
        if (context != null) {
            if (application == null) {
                // The application context is cast to Application, so init must get a context whose
                // application context is an Application.
                application = (Application) context.getApplicationContext();
                UmengSystemInfo.invokePushSetup(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                ActivityTracker.register(context);
                ManagerHolder.getInstance().initialize();
                return;
            }
            return;
        }
        throw new IllegalArgumentException(Hbec65465._se_v1("").intern());
    }
}

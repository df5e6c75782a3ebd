/*
 * Keeps one process-wide Application so that code without a Context can still reach it. The
 * instance is set by init or found lazily by getApplication. That lookup tries the SDK's global
 * context first, then a lookup by class name. If both fail, it logs an error and throws. get and
 * getContext simply delegate to getApplication.
 */
package com.umeng.message.proguard;

import android.app.Application;
import android.content.Context;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.commonsdk.service.UMGlobalContext;
import com.umeng.message.common.UPLog;

import java.lang.reflect.Method;

public final class AppContext {
    /**
     * Cached Application; once non-null it is returned directly by every later getApplication
     * call.
     */
    private static Application application;

    public static void init(Context context) {
        // Only the first call with a non-null context stores it and runs AppInitializer.init;
        // later calls do nothing. If getApplication filled the field first, init never runs
        // AppInitializer.init.
        if(application == null && context != null) {
            application = (Application)context.getApplicationContext();
            AppInitializer.init();
        }
    }

    public static Context get() {
        return getApplication();
    }

    public static Context getContext() {
        return getApplication();
    }

    public static Application getApplication() {
        if(application != null) {
            return application;
        } else {
            // Any Throwable is swallowed so the next strategy is tried. This includes a
            // ClassCastException when the context is not an Application.
            try {
                Context appContext = UMGlobalContext.getAppContext();
                if(appContext != null) {
                    application = (Application)appContext.getApplicationContext();
                    if(application != null) {
                        return application;
                    }
                }
            } catch (Throwable e) {
            }

            // Fall back to obtaining the application by reflection.
            try {
                Class clazz = Class.forName(Hbec65465._se_v1("").intern());
                Method method = clazz.getMethod(Hbec65465._se_v1("").intern());
                // The first no-arg method is invoked with the Class object as receiver; its result
                // is the receiver for the second no-arg method, whose return value is cast to
                // Application.
                Object current = method.invoke(clazz);
                method = clazz.getMethod(Hbec65465._se_v1("").intern());
                current = method.invoke(current);
                application = (Application)current;
                if(application != null) {
                    return application;
                }
            } catch (Exception e) {
            }

            // Reached only when both strategies fail, so callers of getApplication never receive
            // null; they get an IllegalStateException instead.
            String message = Hbec65465._se_v1("").intern();
            Object[] args = new Object[]{message};
            UPLog.e(Hbec65465._se_v1("").intern(), args);
            throw new IllegalStateException(message);
        }
    }
}

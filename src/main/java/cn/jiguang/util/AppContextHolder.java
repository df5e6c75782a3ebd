/*
 * Holds one application Context for the process, resolved lazily on first request and then served
 * from a static AtomicReference.
 */
package cn.jiguang.util;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

public class AppContextHolder {
    private static final AtomicReference contextRef = new AtomicReference();

    public static Context getContext() {
        return getContext(null);
    }

    public static Context getContext(Context context) {
        AtomicReference atomicReference = contextRef;
        Context application = (Context) atomicReference.get();
        // Reading and setting are separate steps, so racing threads may each resolve a Context,
        // and a null result leaves the slot empty so the next call tries again.
        if (application == null) {
            application = context != null ? context.getApplicationContext() : ReflectHelper.getApplication();
            atomicReference.set(application);
        }
        return application;
    }
}

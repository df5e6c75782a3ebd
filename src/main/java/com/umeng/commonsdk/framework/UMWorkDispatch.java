/*
 * Starts one HandlerThread on first use and posts each event to its looper, so events run one at a
 * time in posting order; the thread is never stopped.
 */
package com.umeng.commonsdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/** Hands a module's events to its {@link UMLogDataProtocol} on one worker thread, in order. */
public class UMWorkDispatch {
    private static Handler handler;

    private static synchronized Handler handler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("UMWorkDispatch");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void sendEvent(Context context, int type, UMLogDataProtocol protocol, Object data) {
        if (context == null || protocol == null) {
            return;
        }
        // workEvent receives data first and type second, the reverse of sendEvent's order.
        handler().post(() -> protocol.workEvent(data, type));
    }
}

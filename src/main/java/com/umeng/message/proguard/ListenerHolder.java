/*
 * Passes each view event to the current listener and drops it while that is null.
 */
package com.umeng.message.proguard;

import android.view.View;

/** Hands the show task's view events on to the listener bound to it. */
public final class ListenerHolder implements ViewCallback {
    /**
     * Public and unsynchronized; setting it to null stops events without detaching this holder
     * from whatever holds it.
     */
    public ViewCallback listener;

    @Override
    public final void onError(int code, String message) {
        if (listener != null) {
            listener.onError(code, message);
        }
    }

    @Override
    public final void onHide() {
        if (listener != null) {
            listener.onHide();
        }
    }

    @Override
    public final void onShow() {
        if (listener != null) {
            listener.onShow();
        }
    }

    @Override
    public final void onViewReady(View view) {
        if (listener != null) {
            listener.onViewReady(view);
        }
    }
}

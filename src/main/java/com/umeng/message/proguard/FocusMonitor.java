package com.umeng.message.proguard;

import android.app.Activity;

import apkmanager.stringen.v1.Hbec65465;

/** Follows a click-through launch until the ad's window loses focus to the launched screen, or it is stopped. */
final class FocusMonitor {
    static final FocusMonitor tracker = new FocusMonitor();
    volatile CollectRequest pending;

    final void track(CollectRequest request) {
        pending = request;
    }

    final void stop() {
        pending = null;
    }

    final void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (!hasFocus && pending != null) {
            UmLog.info(Hbec65465._se_v1("").intern(), pending.getRequestId());
            pending = null;
        }
    }
}

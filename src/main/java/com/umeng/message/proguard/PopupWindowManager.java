/*
 * Tracks the popup currently attached to a window. isShowing checks that its container is visible,
 * and show takes it down. show posts removeViewImmediate to the UI thread and clears the popup
 * field at once, so isShowing returns false before the removal has run.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.message.common.UPLog;

public final class PopupWindowManager {
    static WindowManager getWindowManager(Context activity) {
        return (WindowManager) activity.getSystemService(Hbec65465._se_v1("").intern());
    }
    /**
     * Does nothing for a null or finishing activity, or when no popup is visible.
     */
    public void show(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (isShowing() == false) {
            return;
        }

        final PopupContainer container = popup.container;
        final WindowManager windowManager = getWindowManager(activity);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Failures during removal are logged and ignored, for example when the view is
                    // already detached.
                    windowManager.removeViewImmediate(container);
                } catch (Throwable th) {
                    UPLog.e(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), th);
                }
            }
        });
        popup = null;
    }

    /**
     * A popup whose container has stopped being shown also counts as not showing.
     */
    public boolean isShowing() {
        if (popup == null) {
            return false;
        }
        return popup.container.isShown();
    }

    public InAppView popup;
}

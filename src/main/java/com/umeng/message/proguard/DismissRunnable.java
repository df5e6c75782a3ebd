/*
 * Main-thread step of the auto-dismiss. It removes the popup from the activity recorded in
 * PopupController2.activityRef, and skips the removal when that activity has been collected or is
 * finishing.
 */
package com.umeng.message.proguard;

import android.app.Activity;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.ref.WeakReference;

final class DismissRunnable implements Runnable {

  private final DismissTask task;

  DismissRunnable(DismissTask task) {
    this.task = task;
  }

  @Override
  public final void run() {
    String finalizeMsg = StringDecoder._se_v1("").
            intern();
    String logTag = StringDecoder._se_v1("").intern();
    try {
      WeakReference ref = PopupController2.activityRef;
      if (ref == null) {
        return;
      }
      Activity activity = (Activity)ref.get();
      if (activity == null || activity.isFinishing()) {
        return;
      }
      PopupController2.popupWindow.dismiss(activity);
    } finally {
      // The finally block also runs on the early returns above, so the helper's onHide is called
      // whenever the listener is still reachable, whether or not a window was removed.
      UmLog.info(logTag, finalizeMsg);

      WeakReference listenerRef = PopupController2.listenerRef;
      if (listenerRef != null) {
        BaseActivityTask listener = (BaseActivityTask)listenerRef.get();
        if (listener != null && listener.helper != null) {
          listener.helper.onHide();
        }
      }
    }
  }
}

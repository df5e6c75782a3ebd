/*
 * Handles the close button and the container's dismiss listener. It cancels the auto-dismiss,
 * reports event 2050 with the show duration, removes the popup from the window and tells the
 * helper that the popup was hidden.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import apkmanager.stringen.v1.StringDecoder;

final class CloseClickListener implements View.OnClickListener {

  private final BaseActivityTask listener;

  CloseClickListener(BaseActivityTask listener) {
    this.listener = listener;
  }

  @Override
  public final void onClick(View view) {
    String tag = StringDecoder._se_v1("").
            intern();
    try {
      UmLog.info(tag, StringDecoder._se_v1("").
              intern());
      Context ctx = view.getContext();
      Activity activity = (Activity)ctx;
      if (activity == null) {
        return;
      }
      PopupController2.cancelScheduledTask();
      // reportEvent finds the banner through popupRef, so it must run before dismiss, which clears
      // that reference.
      PopupController2.reportEvent(2050);
      PopupController2.popupWindow.dismiss(activity);

      // Notify the listener that the popup was hidden.
      if (this.listener.helper != null) {
        this.listener.helper.onHide();
      }
    } catch (Throwable t) {
      UmLog.error(tag, Log.getStackTraceString(t));
    }
  }
}

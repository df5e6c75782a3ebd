/*
 * Handles clicks on the banner content, which ForwardClickListener relays through
 * PushBannerView.clickListener. It cancels the auto-dismiss, reports event 2054 while popupRef is
 * still set, removes the popup and notifies the helper that it was hidden.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import apkmanager.stringen.v1.StringDecoder;

final class ContentClickListener implements View.OnClickListener {

  final BaseActivityTask listener;

  ContentClickListener(BaseActivityTask listener) {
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
      Activity activity = (Activity) ctx;
      if (activity == null) {
        return;
      }
      PopupController2.cancelScheduledTask();
      PopupController2.reportEvent(2054);
      PopupController2.popupWindow.dismiss(activity);
      // The helper is optional; without it the popup still closes but no one is notified.
      if (listener.helper != null) {
        listener.helper.onHide();
      }
    } catch (Throwable t) {
      UmLog.error(tag, Log.getStackTraceString(t));
    }
  }
}

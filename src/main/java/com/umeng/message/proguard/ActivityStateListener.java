/*
 * Lifecycle callback registered while a popup is shown. When an activity is destroyed it dismisses
 * the popup if that activity hosts it, then always unregisters itself, even when a different
 * activity was destroyed.
 */
package com.umeng.message.proguard;

import android.app.Activity;

import apkmanager.stringen.v1.StringDecoder;

final class ActivityStateListener extends ActivityLifecycleCallback {

  @Override
  public final String getKey() {
    return StringDecoder._se_v1("").
            intern();
  }

  @Override
  public final void onActivityDestroyed(Activity activity) {
    try {
      if (PopupController2.isShowingIn(activity)) {
        PopupController2.dismiss(activity);
      }
    } catch (Throwable e) {
    }
    ActivityTracker.getInstance().removeCallback(this);
  }
}

/*
 * Receives the result of the launch started by ActionClickListener. Success forwards the clicked
 * view to the helper's onViewReady, and failure reports error code 2020 with the message; both do
 * nothing when the helper is null.
 */
package com.umeng.message.proguard;

import android.view.View;

final class ClickCallback extends PushActionCallback {

  final ActionClickListener outer;
  final View view;

  ClickCallback(ActionClickListener outer, View view) {
    this.outer = outer;
    this.view = view;
  }

  @Override
  public final void onSuccess() {
    BaseActivityTask task = this.outer.view;
    if (task.helper != null) {
      task.helper.onViewReady(this.view);
    }
  }

  @Override
  public final void onError(String error) {
    BaseActivityTask task = this.outer.view;
    if (task.helper != null) {
      task.helper.onError(2020, error);
    }
  }
}

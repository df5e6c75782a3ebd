/*
 * Receives the result of the impression send made by ImpressionTask. Success calls the helper's
 * onShow and failure reports error code 2010; the listener is reached through the task's
 * PopupStatusHandler.
 */
package com.umeng.message.proguard;

final class ImpressionCallback extends PushActionCallback {

  final ImpressionTask outer;

  ImpressionCallback(ImpressionTask task) {
    this.outer = task;
  }

  @Override
  public final void onSuccess() {
    BaseActivityTask task = outer.outer.listener;
    if (task.helper != null) {
      task.helper.onShow();
    }
  }

  @Override
  public final void onError(String error) {
    BaseActivityTask task = outer.outer.listener;
    if (task.helper != null) {
      task.helper.onError(2010, error);
    }
  }
}

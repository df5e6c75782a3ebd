/*
 * Status listener attached to the banner container. It owns the auto-dismiss timer kept in
 * PopupController2.scheduledTask, queues ImpressionTask on the container when the view is ready,
 * and removes the lifecycle callback from ActivityTracker on onUnregister.
 */
package com.umeng.message.proguard;

import java.util.concurrent.TimeUnit;

final class PopupStatusHandler extends AdViewListener {

  final long dismissDelay;
  final PushBannerView popup;
  final CollectRequest request;
  final BaseActivityTask listener;
  final ActivityStateListener lifecycleCallback;

  PopupStatusHandler(long dismissDelay, PushBannerView popup, CollectRequest request,
                     BaseActivityTask listener, ActivityStateListener lifecycleCallback) {
    this.dismissDelay = dismissDelay;
    this.popup = popup;
    this.request = request;
    this.listener = listener;
    this.lifecycleCallback = lifecycleCallback;
  }

  @Override
  public final void scheduleAutoDismiss() {
    // The earlier timer is cancelled first, so a resumed countdown replaces the pending dismiss
    // instead of adding a second one.
    PopupController2.cancelScheduledTask();
    long elapsed = getShowDuration();
    // The delay counts from the start of the show, so time already visible is subtracted. For
    // example, a 5000 ms delay after 1200 ms shown schedules the dismiss 3800 ms out; after 6000
    // ms shown it is scheduled with no delay.
    long remaining = dismissDelay - elapsed;

    // Ensure delay is non-negative.
    if (remaining < 0L) {
      remaining = 0L;
    }

    PopupController2.scheduledTask = ThreadPoolUtils.schedule2(PopupController2.dismissTask,
            remaining, TimeUnit.MILLISECONDS);
  }

  @Override
  public final void cancelAutoDismiss() {
    PopupController2.cancelScheduledTask();
  }

  @Override
  public final void onReady() {
    popup.container.post(new ImpressionTask(this));
  }

  @Override
  public final void onUnregister() {
    ActivityTracker.getInstance().removeCallback(lifecycleCallback);
  }
}

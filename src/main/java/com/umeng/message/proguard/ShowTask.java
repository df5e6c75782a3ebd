/*
 * showOnActivity posts this task to the activity's decor view, and it decides at run time whether
 * the banner can still be shown. It rejects the show with a typed event when another activity is
 * now current (2004), the keyboard is up (2010), or less than a second has passed since the last
 * show (2007). Otherwise it replaces any showing popup, wires the listeners and the status
 * handler, displays the window and starts the entry animation.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.ref.WeakReference;

final class ShowTask implements Runnable {

  final Activity activity;
  final BannerData request;
  final long delay;
  final BaseActivityTask listener;

  ShowTask(Activity activity, BannerData request, long delay, BaseActivityTask listener) {
    this.activity = activity;
    this.request = request;
    this.delay = delay;
    this.listener = listener;
  }

  @Override
  public final void run() {
    String tag = StringDecoder._se_v1("").
            intern();
    try {
      Activity current = ActivityTracker.getInstance().getCurrentActivity();
      // The check runs here because the foreground activity may have changed before the decor view
      // ran this task; a null current activity does not block the show.
      if (current != null && this.activity != current) {
        UmLog.info(tag, StringDecoder._se_v1("").
                intern());
        PushActionDispatcherImpl.getInstance().sendTypedEvent(this.request.request,
                2004);
        return;
      }

      // If the activity, banner data or listener is missing, nothing is shown and no event is
      // sent.
      if (this.activity != null && this.request != null && this.listener != null) {
        String innerTag = StringDecoder._se_v1("").
                intern();
        PushActionDispatcher disp = null;

        CollectRequest request2 = this.request.request;
        if (DisplayUtils2.isKeyboardShown(this.activity)) {
          UmLog.info(innerTag, "");
          disp = PushActionDispatcherImpl.getInstance();
          disp.sendTypedEvent(request2, 2010);
          return;
        }

        // elapsedRealtime is not affected by wall-clock changes. For example, a show 600 ms after
        // the previous one is rejected with 2007.
        long timeDiff = SystemClock.elapsedRealtime() - PopupController2.lastShowTime;
        if (timeDiff < 1000L) {
          UmLog.info(innerTag, "", timeDiff);
          disp = PushActionDispatcherImpl.getInstance();
          disp.sendTypedEvent(request2, 2007);
          return;
        }

        // The timestamp is taken before the show is attempted, so even a failed show starts a new
        // one-second window.
        PopupController2.lastShowTime = SystemClock.elapsedRealtime();
        PopupController2.cancelScheduledTask();

        PopupWindowManager2 popupManager = PopupController2.popupWindow;
        if (popupManager.isShowing()) {
          // The replaced popup reports 2052 before removal, because reportEvent needs popupRef and
          // dismiss clears it.
          PopupController2.reportEvent(2052);
          popupManager.dismiss(this.activity);
        }

        PushBannerView bannerView = new PushBannerView(this.activity, this.request);
        // These static weak references let DismissRunnable and isShowingIn find the listener and
        // activity without keeping the activity alive.
        PopupController2.listenerRef = new WeakReference(this.listener);
        PopupController2.activityRef = new WeakReference(this.activity);

        ActivityStateListener lifecycleCallback = new ActivityStateListener();
        PopupStatusHandler statusHandler = new PopupStatusHandler(this.delay,
                bannerView, request2, this.listener, lifecycleCallback);

        // Set click listeners.
        CloseClickListener closeClickListener = new CloseClickListener(this.listener);
        bannerView.container.setDismissListener(closeClickListener);
        bannerView.closeButton.setOnClickListener(closeClickListener);

        ActionClickListener actionClickListener = new ActionClickListener(request2, statusHandler, this.listener);
        bannerView.container.setOnClickListener(actionClickListener);
        bannerView.container.setOnStatusListener(statusHandler);
        
        ContentClickListener contentClickListener = new ContentClickListener(this.listener);
        bannerView.clickListener = contentClickListener;

        // Show the popup window.
        boolean success = popupManager.show(bannerView, this.activity);
        if (success) {
          // The lifecycle callback is registered only after a successful show, so a failed show
          // leaves nothing to unregister.
          ActivityTracker.getInstance().addCallback(lifecycleCallback);
          View container = bannerView.container;
          // The container starts fully transparent and is moved up by its measured height in a 1
          // ms animation, with ResetAnimatorListener attached as that animation's listener.
          container.setAlpha(0.0f);
          container.measure(-2, -2);
          int offscreenY = -1 * container.getMeasuredHeight();
          container.animate()
                  .translationX(0.0f)
                  .translationY((float)offscreenY)
                  .setDuration(1L)
                  .setListener(new ResetAnimatorListener(container));
        }
      }
    } catch (Throwable t) {
      UmLog.error(tag, Log.getStackTraceString(t));
    }
  }
}

package com.umeng.message.proguard;

import android.app.Activity;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * Controls the display and dismissal of popup notifications and their actions.
 */
final class PopupController2 {

  static WeakReference activityRef;
  static WeakReference listenerRef;
  static volatile Future scheduledTask;
  static long lastShowTime = 0;
  static final PopupWindowManager2 popupWindow = new PopupWindowManager2();
  static final Callable dismissTask = new DismissTask();

  /**
   * Reports an event code for the request of the currently shown popup, adding its show duration.
   * Does nothing if there is no popup, status listener or request.
   */
  static void reportEvent(int eventCode) {
    WeakReference ref = popupWindow.popupRef;
    PushBannerView popup = null;
    if (ref == null) {
      popup = null;
    } else {
      popup = (PushBannerView)ref.get();
    }

    if (popup != null) {
      AdViewListener listener = popup.container.getOnStatusListener();
      CollectRequest request = popup.bannerData.request;
      if (listener != null && request != null) {
        try {
          request.json.put(StringDecoder._se_v1("").
                  intern(), listener.getShowDuration());
          PushActionDispatcherImpl.getInstance().sendEvent(request, eventCode);
        } catch (Throwable e) {
          UmLog.error("", Log.getStackTraceString(e));
        }
      }
    }
  }

  public static boolean isShowingIn(Activity activity) {
    if (activityRef == null) {
      return false;
    } else {
      Activity act = (Activity)activityRef.get();
      if (act != null && act == activity) {
        return popupWindow.isShowing();
      } else {
        return false;
      }
    }
  }

  /**
   * Shows a popup for the given BannerData on the current foreground activity.
   *
   * @param bannerData     The banner data to show.
   * @param dismissDelayMs The auto-dismiss delay in milliseconds.
   * @param listener       The listener to handle click and close events.
   */
  public static void show(BannerData bannerData, long dismissDelayMs, BaseActivityTask listener) {
    if (!ActivityTracker.getInstance().foreground) {
      PushActionDispatcherImpl.getInstance().sendTypedEvent(bannerData.request,
              2003);
    } else {
      Activity activity = ActivityTracker.getInstance().getCurrentActivity();
      if (activity != null && !activity.isFinishing()) {
        showOnActivity(activity, bannerData, dismissDelayMs, listener);
      } else {
        PushActionDispatcherImpl.getInstance().sendTypedEvent(bannerData.request,
                2005);
      }
    }
  }

  /**
   * Dismisses the currently shown popup, if any, and cancels the scheduled auto-dismiss.
   */
  public static void dismiss(Activity activity) {
    try {
      PopupWindowManager2 manager = popupWindow;
      if (manager.isShowing()) {
        reportEvent(2053);
        manager.dismiss(activity);
      }
      cancelScheduledTask();
    } catch (Throwable t) {
      UmLog.info(StringDecoder._se_v1("").
              intern(),
              StringDecoder._se_v1("").
                      intern() + t.getMessage());
    }
    activityRef = null;
  }

  /**
   * Shows the popup on the given activity after validation checks.
   */
  public static void showOnActivity(Activity activity, BannerData bannerData, long dismissDelayMs,
                                    BaseActivityTask listener) {
    if (ClassNameCache.getInstance().containsClass(activity.getClass())) {
      PushActionDispatcherImpl.getInstance().sendTypedEvent(bannerData.request, 2006);
      UmLog.info(StringDecoder._se_v1("").intern(),
              StringDecoder._se_v1("").
                      intern(), activity.getClass().getName());
      return;
    }
    ShowTask task = new ShowTask(activity, bannerData, dismissDelayMs, listener);
    activity.getWindow().getDecorView().post(task);
  }

  static void cancelScheduledTask() {
    Future task = scheduledTask;
    if (task != null && !task.isDone() && !task.isCancelled()) {
      task.cancel(false);
    }
    scheduledTask = null;
  }
}

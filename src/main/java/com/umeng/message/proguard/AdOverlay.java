/*
 * Holds the ad view shown over an activity, the listener told about close and tap, and the
 * lifecycle callback that moves the view between activities. attachTo adds the view to an
 * activity's content frame only under certain conditions: it is not there already, the activity is
 * not finishing, no soft keyboard is up, and the activity's class is not in ClassNameCache.
 * release undoes the setup: it unregisters the lifecycle callback, removes the view from its
 * parent and clears all three fields. After that, hasAdView returns false and attachTo does
 * nothing.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import apkmanager.stringen.v1.Hbec65465;

final class AdOverlay {
   AdView adView;
   AdOverlayListener listener;
   OverlayActivityCallback lifecycleCallback;

   /**
    * Returns the activity's android.R.id.content frame, or null when the activity or its window is
    * null or the lookup throws.
    */
   static ViewGroup findContentView(Activity activity) {
      if (activity == null) {
         return null;
      }
      try {
         Window window = activity.getWindow();
         if (window == null) {
            return null;
         }
         return (ViewGroup) window.getDecorView().findViewById(android.R.id.content);
      } catch (Throwable e) {
         return null;
      }
   }

   public final void attachTo(Activity activity) {
      AdView view = this.adView;

      if (view == null) {
         return;
      }
      ViewGroup content = findContentView(activity);
      if (content == null) {
         return;
      }
      // Already in this frame: returning here avoids removing and re-adding the same view.
      if (view.getParent() == content) {
         return;
      }
      // A view can have only one parent, so it leaves any earlier frame before the checks below.
      // If a check then fails, the view stays detached.
      if (view.getParent() != null) {
         ((ViewGroup) view.getParent()).removeView((View) view);
      }

      boolean finishing = activity.isFinishing();
      String tag = Hbec65465._se_v1("").intern();
      if (finishing) {
         UmLog.info(tag, Hbec65465._se_v1("").intern());
         return;
      }
      if (DisplayUtils2.isKeyboardShown(activity)) {
         UmLog.info(tag, Hbec65465._se_v1("").intern());
         return;
      }
      if (ClassNameCache.getInstance().containsClass(activity.getClass())) {
         return;
      }
      content.addView((View) view);
      UmLog.info(tag, Hbec65465._se_v1("").intern());
   }

   public final boolean hasAdView() {
      boolean result;
      if (this.adView != null) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public final void release() {
      OverlayActivityCallback callback = this.lifecycleCallback;
      ActivityTracker.getInstance().removeCallback(callback);
      AdView view = this.adView;
      if (view != null) {
         ViewGroup parent = (ViewGroup) view.getParent();
         if (parent != null) {
            parent.removeView((View) this.adView);
         }
      }

      // Clearing the listener makes IconClickListener ignore later taps.
      this.lifecycleCallback = null;
      this.adView = null;
      this.listener = null;
   }
}

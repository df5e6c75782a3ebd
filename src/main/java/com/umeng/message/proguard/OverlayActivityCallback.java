/*
 * Keeps the overlay following the user across activities while it has a view. When an activity
 * starts, attaching the view is posted to its decor view. When an activity stops, the view is
 * removed if it sits in that activity's content frame. Failures in either hook are swallowed, so
 * they never propagate into the lifecycle dispatch.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import apkmanager.stringen.v1.Hbec65465;

final class OverlayActivityCallback extends ActivityLifecycleCallback {
   final AdOverlay overlay;

   public OverlayActivityCallback(AdOverlay overlay) {
      this.overlay = overlay;
   }

   @Override
   public final String getKey() {
      return Hbec65465._se_v1("").intern();
   }

   @Override
   public final void onActivityStarted(Activity activity) {
      try {
         AdOverlay current = this.overlay;
         boolean hasView = current.hasAdView();
         if(hasView) {
            // ExcludedActivity instances are skipped here, before attachTo applies its own
            // finishing, keyboard and class checks.
            boolean excluded = activity instanceof ExcludedActivity;
            if(excluded) {
               return;
            }

            View decorView = activity.getWindow().getDecorView();
            ReattachRunnable reattach = new ReattachRunnable(this, activity);
            // Posted, so the attach runs later on the UI thread after this callback returns.
            decorView.post((Runnable)reattach);
         }
      } catch (Throwable e) {
      }

   }

   @Override
   public final void onActivityStopped(Activity activity) {
      try {
         if (this.overlay.hasAdView()) {
            View adView = this.overlay.adView;
            if (adView != null) {
               ViewGroup content = AdOverlay.findContentView(activity);
               // Removed only when parented in this activity's frame, so stopping another activity
               // leaves the view where it is.
               if (content != null && adView.getParent() == content) {
                  ((ViewGroup) adView.getParent()).removeView(adView);
                  UmLog.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
               }
            }
         }
      } catch (Throwable e) {
      }
   }
}

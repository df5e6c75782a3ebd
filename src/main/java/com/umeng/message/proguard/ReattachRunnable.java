/*
 * Attaches the overlay's view to a newly started activity from that activity's UI queue. attachTo
 * decides whether the view actually goes there, and errors are ignored.
 */
package com.umeng.message.proguard;

import android.app.Activity;

final class ReattachRunnable implements Runnable {
   final Activity activity;
   final OverlayActivityCallback callback;

   ReattachRunnable(OverlayActivityCallback callback, Activity activity) {
      this.callback = callback;
      this.activity = activity;
   }

   @Override
   public final void run() {
      try {
         AdOverlay overlay = this.callback.overlay;
         Activity target = this.activity;
         overlay.attachTo(target);
      } catch (Throwable e) {
      }

   }
}

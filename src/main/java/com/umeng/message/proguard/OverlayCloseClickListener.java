/*
 * On click, reads the overlay's listener at that moment and calls onClose; a null listener makes
 * the click do nothing.
 */
package com.umeng.message.proguard;

import android.view.View;

final class OverlayCloseClickListener implements View.OnClickListener {
   final AdOverlay overlay;

   OverlayCloseClickListener(AdOverlay overlay) {
      this.overlay = overlay;
   }

   @Override
   public final void onClick(View view) {
      AdOverlayListener listener = this.overlay.listener;
      if(listener != null) {
         listener.onClose();
      }

   }
}

/*
 * Adapter given to TouchListener in PopupWindowManager2.show. It reads the banner's clickListener
 * at click time and relays the click to it, doing nothing if that listener is unset.
 */
package com.umeng.message.proguard;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {

  final PopupWindowManager2 manager;
  final PushBannerView popup;

  ForwardClickListener(PopupWindowManager2 manager, PushBannerView popup) {
    this.manager = manager;
    this.popup = popup;
  }

  @Override
  public final void onClick(View view) {
    View.OnClickListener listener = popup.clickListener;
    if (listener != null) {
      listener.onClick(view);
    }
  }
}

/*
 * Receives the two user actions on an overlay: its close control and a tap on the ad image.
 */
package com.umeng.message.proguard;

import android.view.View;

public interface AdOverlayListener {
   void onClose();

   void onIconClick(View view);
}

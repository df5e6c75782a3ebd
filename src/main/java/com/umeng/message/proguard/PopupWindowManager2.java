/*
 * Places the banner's container straight into the activity's WindowManager as an attached dialog
 * window at the top of the screen, sized from the screen and the banner bitmap, and removes it
 * again. popupRef holds the shown banner weakly. isShowing, dismiss and
 * PopupController2.reportEvent all read it, and dismiss clears it and recycles the bitmap.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

final class PopupWindowManager2 {

  WeakReference popupRef;

  private static WindowManager getWindowManager(Context context) {
    return (WindowManager) context.getSystemService(
            StringDecoder._se_v1("").
                    intern());
  }

  /**
   * Removal errors are swallowed and popupRef is then cleared, so isShowing reports false after a
   * removal.
   */
  public final void dismiss(Activity activity) {
    try {
      WeakReference ref = this.popupRef;
      if (ref != null) {
        PushBannerView popupView = (PushBannerView)ref.get();
        if (popupView == null) {
          return;
        }
        View container = popupView.container;
        WindowManager wm = getWindowManager((Context) activity);
        wm.removeViewImmediate(container);

        Bitmap bitmap = popupView.bannerData.bitmap;
        // recycle frees the bitmap's pixels at once; the isRecycled check prevents recycling it
        // twice.
        if (bitmap != null && !bitmap.isRecycled()) {
          bitmap.recycle();
        }
      }
    } catch (Throwable e) {
    }
    this.popupRef = null;
  }

  public final boolean isShowing() {
    WeakReference ref = this.popupRef;
    if (ref == null) {
      return false;
    }
    PushBannerView view = (PushBannerView)ref.get();
    if (view == null) {
      return false;
    }
    // A collected banner, or a container that isShown reports as not visible or not attached,
    // counts as not showing.
    return view.container.isShown();
  }

  public final boolean show(PushBannerView popupView, Activity activity) {
    String tag = StringDecoder._se_v1("").
            intern();
    try {
      if (activity.isFinishing()) {
        UmLog.error(tag, "");
        return false;
      }

      Point size = DisplayUtils2.getScreenSize((Context) activity);
      int minDim = Math.min(size.x, size.y);
      int maxDim = Math.max(size.x, size.y);
      int marginPx = DisplayUtils2.dpToPx(32.0f);
      // Width is the shorter screen side minus 32 dp, so the banner keeps the same width in
      // portrait and landscape.
      int width = minDim - marginPx;
      int height;

      if (popupView.bannerData.hasBitmap()) {
        Bitmap bmp = popupView.bannerData.bitmap;
        int imgW = bmp.getWidth();
        int imgH = bmp.getHeight();
        // Height follows the bitmap's aspect ratio and is capped at a fifth of the longer side or
        // 144 dp, whichever is smaller; when capped, the width shrinks in proportion. Example:
        // width 1000 and image 500x250 give height 500, and a cap of 384 turns that into 768x384.
        // A zero-width bitmap throws here, and show returns false through the catch.
        height = imgH * width / imgW;
        int maxHeight = Math.min(maxDim / 5, DisplayUtils2.dpToPx(144.0f));
        int fixedHeight = Math.min(maxHeight, height);
        if (height > fixedHeight) {
          width = width * fixedHeight / height;
          height = fixedHeight;
        }
      } else {
        // Without a bitmap, the banner uses a fixed 80 dp height at the full computed width.
        height = DisplayUtils2.dpToPx(80.0f);
      }

      // Create layout parameters
      WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
              WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG, 327968, PixelFormat.TRANSLUCENT);

      // The top of the visible display frame is usually the status bar height. It is capped at 56
      // dp and 4 dp is added, so the banner sits just below the status bar.
      Rect visibleFrame = new Rect();
      Window window = activity.getWindow();
      View decor = window.getDecorView();
      decor.getWindowVisibleDisplayFrame(visibleFrame);

      // Set vertical offset
      int top = visibleFrame.top;
      int dpAdd = DisplayUtils2.dpToPx(4.0f);
      int dpClamp = DisplayUtils2.dpToPx(56.0f);
      params.y = Math.min(top, dpClamp) + dpAdd;

      // Transparency, gravity and animations
      float dim = 0.3f;
      params.dimAmount = dim;
      params.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
      // A value of 0 gives the window no animation resource of its own; ShowTask animates the
      // container instead.
      params.windowAnimations = 0;

      WindowManager wm = getWindowManager((Context) activity);
      View container = popupView.container;
      // A view can have only one parent, and addView throws if the container is still attached
      // elsewhere, so it is detached first.
      ViewParent parent = container.getParent();
      if (parent != null) {
        ViewGroup vg = (ViewGroup) parent;
        vg.removeView(container);
      }
      wm.addView(container, params);

      JSONObject jsonTarget = popupView.bannerData.request.json;
      String touchFlag = StringDecoder._se_v1("").
              intern();
      // Only a value of exactly 1 installs the TouchListener that routes clicks through
      // ForwardClickListener to the banner's clickListener.
      int touchValue = jsonTarget.optInt(touchFlag, 0);
      boolean allowTouch = touchValue == 1;
      if (allowTouch) {
        View targetView = popupView.container;
        ForwardClickListener fowardListener = new ForwardClickListener(this, popupView);
        TouchListener touchListener = new TouchListener(popupView.container, fowardListener);
        targetView.setOnTouchListener(touchListener);
      }

      // The reference is set only after addView succeeds, so a failed show leaves no banner for
      // isShowing or dismiss to find.
      popupRef = new WeakReference(popupView);
      return true;
    } catch (Throwable e) {
      Object[] messageArgs = new Object[2];
      messageArgs[0] = StringDecoder._se_v1("").
              intern();
      messageArgs[1] = e.getMessage();
      UmLog.error(tag, messageArgs);
      return false;
    }
  }

}

/*
 * Forwards a frame's window and touch events to one AdViewListener. Attaching starts the
 * listener's show clock and auto-dismiss, and detaching cancels them. Configuration changes pass
 * straight through, and each touch is recorded before normal dispatch. With no listener set, the
 * view acts as a plain FrameLayout.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** The frame of an ad view: tells its status listener when it shows, leaves, turns and is touched. */
public class AdOverlayView extends FrameLayout {
    private AdViewListener statusListener;

    public AdOverlayView(Context context) {
        super(context);
    }

    public void setOnStatusListener(AdViewListener listener) {
        this.statusListener = listener;
    }

    public AdViewListener getOnStatusListener() {
        return statusListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (statusListener != null) {
            statusListener.shown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (statusListener != null) {
            statusListener.hidden();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (statusListener != null) {
            statusListener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (statusListener != null && event != null) {
            statusListener.touched(event);
        }
        // The listener only observes; the event still goes to the children, so recording a touch
        // does not consume it.
        return super.dispatchTouchEvent(event);
    }
}

package com.umeng.message.proguard;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/** On a banner that allows it, a swipe up hands the touch on to the content click listener. */
final class TouchListener implements View.OnTouchListener {
    private final View view;
    private final View.OnClickListener listener;
    private float downY;

    TouchListener(View view, View.OnClickListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = event.getRawY();
        } else if (action == MotionEvent.ACTION_UP
                && downY - event.getRawY() > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
            listener.onClick(view);
            return true;
        }
        return false;
    }
}

package cn.jpush.android.activity;

import android.view.View;

/** Decides whether a swiped popup may go, and is told when it went. */
public interface SwipeFilter {
    boolean canDismiss(Object token);

    void onDismiss(View view, Object token);
}

/*
 * When the width-collapse animation from SwipeDismissListener.animateCollapse ends, this listener
 * first reports the dismissal to the owner's SwipeFilter with the owner's view and token. It then
 * restores the view's alpha, translationY and original width.
 */
package cn.jpush.android.activity;

import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.helper.Logger;

class CollapseListener extends AnimatorListenerAdapter {
    final int targetWidth;
    final ViewGroup.LayoutParams params;
    final SwipeDismissListener owner;
    CollapseListener(SwipeDismissListener ss, ViewGroup.LayoutParams p, int w) {
        owner = ss;
        params = p;
        targetWidth = w;
    }
    @Override
    public void onAnimationEnd(android.animation.Animator animation) {
        Logger.d(StringDecoder._se_v1("")
                .intern(), StringDecoder._se_v1("")
                .intern());
        if (owner.listener != null) {
            owner.listener.onDismiss(owner.view, owner.token);
        }
        // Restore animated values
        owner.view.setAlpha(1f);
        owner.view.setTranslationY(0);
        // targetWidth is the width captured before the collapse, and params is the same object
        // handed to WidthUpdateListener, so setting it back and reapplying it restores the layout.
        params.width = targetWidth;
        owner.view.setLayoutParams(params);
    }
}

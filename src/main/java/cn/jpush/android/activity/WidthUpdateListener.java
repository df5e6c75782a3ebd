/*
 * Shrinks the owner's view frame by frame by writing each animated width into the shared layout
 * params.
 */
package cn.jpush.android.activity;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

/** Narrows the dismissed view along the collapse animation. */
class WidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SwipeDismissListener owner;
    final ViewGroup.LayoutParams params;

    WidthUpdateListener(SwipeDismissListener owner, ViewGroup.LayoutParams params) {
        this.owner = owner;
        this.params = params;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must yield Integer values or this cast fails. The params are set again so
        // the new width is laid out.
        params.width = (Integer) animation.getAnimatedValue();
        owner.view.setLayoutParams(params);
    }
}

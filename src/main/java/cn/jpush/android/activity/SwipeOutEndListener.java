/*
 * Chains the dismiss steps: when the swipe-out animation ends, it tells the owner to start its
 * collapse.
 */
package cn.jpush.android.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Once the view has swiped out, collapses it. */
class SwipeOutEndListener extends AnimatorListenerAdapter {
    final SwipeDismissListener owner;

    SwipeOutEndListener(SwipeDismissListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.animateCollapse();
    }
}

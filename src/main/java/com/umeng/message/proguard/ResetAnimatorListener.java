/*
 * An animator listener that, when the animation it is attached to ends, animates its view back to
 * zero translation and full opacity over 500 ms.
 */
package com.umeng.message.proguard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class ResetAnimatorListener extends AnimatorListenerAdapter {
    final View view;

    public ResetAnimatorListener(View view) {
        super();
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);

        try {
            // Clearing the listener on the new animation stops this reset from triggering itself
            // again. Errors, such as a null view, are ignored.
            this.view.animate().translationX(0.0F).translationY(0.0F).alpha(1.0F).setDuration(500L).setListener(null);
        } catch (Throwable ignored) {
        }
    }
}

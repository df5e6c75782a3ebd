/*
 * Relays the end of an animator to an AnimationCallback; FadeInListener attaches it to the final
 * move.
 */
package cn.jpush.android.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** Tells the callback when the move has ended. */
class TranslateListener extends AnimatorListenerAdapter {
    final AnimationCallback callback;

    TranslateListener(AnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A null callback is allowed; the end is then ignored.
        if (callback != null) {
            callback.onAnimationEnd();
        }
    }
}

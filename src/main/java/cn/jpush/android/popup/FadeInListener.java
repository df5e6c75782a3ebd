package cn.jpush.android.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Point;
import android.view.View;

/** Once the view stands at its start, fades it in while it moves to its target. */
class FadeInListener extends AnimatorListenerAdapter {
    final View view;
    final Point target;
    final long duration;
    final AnimationCallback callback;

    FadeInListener(View view, Point target, long duration, AnimationCallback callback) {
        this.view = view;
        this.target = target;
        this.duration = duration;
        this.callback = callback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.animate().alpha(1f).translationX(target.x).translationY(target.y).setDuration(duration)
                .setListener(new TranslateListener(callback));
    }
}

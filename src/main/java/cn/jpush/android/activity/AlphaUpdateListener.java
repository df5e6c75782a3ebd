/*
 * Plays one swipe animation by linear interpolation. On each frame it moves the owner's view and
 * sets its alpha from the start values by the animated fraction.
 */
package cn.jpush.android.activity;

import android.animation.ValueAnimator;

/** Moves and fades the swiped view along the animation. */
class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SwipeDismissListener owner;
    final float start;
    final float delta;
    final float startAlpha;
    final float deltaAlpha;

    AlphaUpdateListener(SwipeDismissListener owner, float start, float delta, float startAlpha, float deltaAlpha) {
        this.owner = owner;
        this.start = start;
        this.delta = delta;
        this.startAlpha = startAlpha;
        this.deltaAlpha = deltaAlpha;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // With start 0, delta 300 and fraction 0.5, the view sits at 150. Alpha follows the same
        // fraction.
        float fraction = animation.getAnimatedFraction();
        owner.setTranslationY(start + delta * fraction);
        owner.setAlpha(startAlpha + deltaAlpha * fraction);
    }
}

/*
 * Turns vertical drags on a BaseView's view into swipe-to-dismiss. onTouch follows a pointer from
 * ACTION_DOWN, starts swiping once the drag is mostly vertical and past the touch slop, and moves
 * and fades the view with the finger. On release past half the view's height it animates the view
 * out with SwipeOutEndListener attached; otherwise it animates the view back. animateCollapse
 * shrinks the width and hands off to CollapseListener, which calls the SwipeFilter, and for that
 * the view, filter and token are package-visible. A gesture is tracked only when the filter exists
 * and canDismiss accepts the token.
 */
package cn.jpush.android.activity;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.helper.Logger;
import cn.jpush.android.ui.BaseView;

import common.util.text.helper.StringHelper;

public class SwipeDismissListener implements View.OnTouchListener {
    // Cached ViewConfiguration and system-wide constant values
    private int slopOffset;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private long animDuration;

    /**
     * 0 ignores downward drags and 1 ignores upward ones; any other value allows both.
     */
    private int swipeDirection;

    // Transient properties
    private float lastVelocity;
    /**
     * The current drag distance, fed back through offsetLocation on each following event and
     * cleared when the gesture ends.
     */
    private float lastDeltaY;
    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * Non-null only between an accepted ACTION_DOWN and the end of that gesture; the other actions
     * do nothing while it is null.
     */
    private VelocityTracker velocityTracker;
    View view;
    SwipeFilter listener;
    Object token;

    private int initialFlag = 1;
    /**
     * Starts at 1 as an unmeasured marker; onTouch replaces any value below 2 with the real
     * height, which is 0 before layout, so the measurement is retried on later touches.
     */
    private int viewHeight = initialFlag;

    public SwipeDismissListener(BaseView view, Object token, int swipeDirection, SwipeFilter callback) {
        this.view = view.getView();
        this.swipeDirection = swipeDirection;

        this.token = token;
        this.listener = callback;

        ViewConfiguration vc = ViewConfiguration.get(this.view.getContext());
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // Milliseconds used by the swipe-out, return and collapse animations alike.
        animDuration = 500;
    }

    private void animateTo(final float end, float opacity, AnimatorListenerAdapter listener) {
        String TAG = StringDecoder._se_v1("")
                .intern();
        try {
            float start = getTranslationY();
            float delta = end - start;

            float startA = view.getAlpha();
            float endA = opacity;
            float deltaA = endA - startA;

            Logger.i(TAG, StringDecoder._se_v1("")
                    .intern() + start + StringDecoder._se_v1("")
                    .intern() + delta + StringDecoder._se_v1("")
                    .intern() + deltaA);

            // Runs a fraction from 0 to 1; AlphaUpdateListener is handed the start values and
            // deltas for both translationY and alpha.
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            if (animator != null) {
                animator.setDuration(animDuration);
                animator.addUpdateListener(new AlphaUpdateListener(this, start, delta, startA, deltaA));
                if (listener != null) {
                    animator.addListener(listener);
                }
                animator.start();
            }
        } catch (Throwable t) {
            StringHelper.logError(t, StringHelper.buildMessage(StringDecoder._se_v1("")
                    .intern()), TAG);
        }

    }

    final void animateCollapse() {
        try {
            if (view != null) {
                final ViewGroup.LayoutParams params = view.getLayoutParams();
                int height = view.getHeight();
                final int originalWidth = view.getWidth();

                // Shrinks the width from its current value down to 1 pixel, not 0, sharing the
                // layout params with both listeners.
                ValueAnimator animator = ValueAnimator.ofInt(originalWidth, 1).setDuration(animDuration);
                animator.addListener(new CollapseListener(this, params, originalWidth));
                animator.addUpdateListener(new WidthUpdateListener(this, params));
                animator.start();
            }
        } catch (Throwable th) {
            StringHelper.logError(th, StringHelper.buildMessage(StringDecoder._se_v1("")
                    .intern()), StringDecoder._se_v1("")
                    .intern());
        }
    }

    /**
     * @return the view's current translationY
     */
    protected float getTranslationY() {
        return view.getTranslationY();
    }

    /**
     * Sets the view's current translationY.
     */
    protected void setTranslationY(float translationY) {
        view.setTranslationY(translationY);
    }

    /**
     * Animates the view out by its height, upward when {@code dismissRight} is true, and fades it out.
     */
    protected void animateSwipeOut(boolean dismissRight) {

        // Example: with viewHeight 200, an upward dismissal ends at -200 and a downward one at
        // 200, fading to alpha 0.
        float end = dismissRight ? -viewHeight : viewHeight;


        String TAG = StringDecoder._se_v1("")
                .intern();
        String msg = StringDecoder._se_v1("")
                .intern() + dismissRight + StringDecoder._se_v1("")
                .intern() + viewHeight;
        Logger.d(TAG, msg);


        animateTo(end, 0, new SwipeOutEndListener(this));
    }

    /**
     * Animates the view's translationY back to 0 and its alpha back to 1.
     */
    protected void animateBack() {
        animateTo(0, 1, null);
    }

    protected void setAlpha(float alpha) {
        view.setAlpha(alpha);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            // Shifts the event's view-local coordinates back by the current drag so they match the
            // untranslated view; the drag itself is measured from raw coordinates.
            event.offsetLocation(0, lastDeltaY);

            if (viewHeight < 2) {
                viewHeight = view.getHeight();
            }

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = event.getRawX();
                    downY = event.getRawY();

                    // Without a tracker the rest of this gesture is ignored; either way false is
                    // returned so the view still gets the down event for its own handling.
                    if (listener == null || !listener.canDismiss(token)) {
                        return false;
                    }

                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                    return false;
                }
                case MotionEvent.ACTION_UP: {
                    if (velocityTracker == null) {
                        break;
                    }
                    float deltaY = event.getRawY() - downY;

                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    boolean dismiss = false;
                    boolean dismissRight = false;
                    // The drag must exceed half the height, using integer division, after swiping
                    // began; e.g. height 200 needs more than 100 pixels. A negative deltaY means
                    // upward.
                    if (Math.abs(deltaY) > viewHeight / 2 && swiping) {
                        dismiss = true;
                        dismissRight = deltaY < 0;
                    }
                    if (dismiss) {
                        animateSwipeOut(dismissRight);
                    } else if (swiping) {
                        // cancel
                        animateBack();
                    }
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                    }

                    // Resetting every gesture field lets the next ACTION_DOWN start clean.
                    velocityTracker = null;
                    lastVelocity = 0;
                    lastDeltaY = 0;
                    downX = 0;
                    downY = 0;
                    swiping = false;
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    if (velocityTracker == null) {
                        break;
                    }

                    // A cancel drops the gesture without animating, leaving the view at its
                    // current translation and alpha.
                    velocityTracker.recycle();
                    velocityTracker = null;
                    lastVelocity = 0;
                    lastDeltaY = 0;
                    downX = 0;
                    downY = 0;
                    swiping = false;
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    if (velocityTracker == null) {
                        break;
                    }

                    velocityTracker.addMovement(event);

                    float deltaX = event.getRawX() - downX;
                    float deltaY = event.getRawY() - downY;
                    // A swipe begins once the vertical drag passes touchSlop with horizontal
                    // movement under half of it; e.g. touchSlop 16, deltaY 30, deltaX 10 qualifies
                    // since 10 < 15. The test runs on every move, so slopOffset follows the
                    // finger's side of the start point, and a move in the ignored direction
                    // returns false without moving the view.
                    if (Math.abs(deltaY) > touchSlop && Math.abs(deltaX) < Math.abs(deltaY) / 2) {

                        //移动方向不一致的不用响应事件
                        if (swipeDirection == 0 && deltaY > 0) {
                            return false;
                        } else if (swipeDirection == 1 && deltaY < 0) {
                            return false;
                        }

                        swiping = true;
                        slopOffset = (deltaY > 0) ? touchSlop : -touchSlop;
                        // Stops the parent from intercepting the rest of the gesture, for example
                        // to scroll.
                        view.getParent().requestDisallowInterceptTouchEvent(true);

                        // Cancel the view's own touch handling
                        MotionEvent cancelEvent = MotionEvent.obtain(event);
                        // The cancel keeps the pointer index bits of the original event.
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex()
                                << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                        view.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }

                    if (swiping) {
                        lastDeltaY = deltaY;
                        // Example: touchSlop 16 and deltaY -50 give slopOffset -16 and a
                        // translation of -34.
                        setTranslationY(deltaY - slopOffset);
                        // Alpha falls linearly to 0 at half the height, the same distance that
                        // triggers dismissal; height 200 with deltaY -50 gives 0.5.
                        setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaY) / viewHeight)));
                        return true;
                    }
                    break;
                }
            }
        } catch (Throwable th) {
            StringHelper.logError(th, StringHelper.buildMessage(StringDecoder._se_v1("")
                    .intern()), StringDecoder._se_v1("")
                    .intern());
        }
        // Also reached after any Throwable has been logged.
        return false;
    }
}

/*
 * Shows one in-app popup at a time over an Activity and closes it on a timer or on request. show
 * builds an InAppView, posts its window setup to the UI thread and schedules dismissTask for the
 * configured delay. dismiss cancels that task and has popupManager remove the current container.
 * The shared static state is popupManager, activityRef and dismissTask, and the timer reaches the
 * activity only through activityRef.
 */
package com.umeng.message.proguard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.message.common.UPLog;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class PopupController {
    /**
     * Single shared holder of the popup currently on screen.
     */
    private static final PopupWindowManager popupManager = new PopupWindowManager();

    /**
     * 清除弹出窗
     *
     * @param activity
     */
    public static void dismiss(Activity activity) {
        try {
            // Stopping the timer first keeps a pending auto-dismiss from firing after a manual
            // close.
            cancelDismissTask();
            popupManager.show(activity);
        } catch (Throwable e) {
        }
        // Cleared even when removal throws, so later timer runs and dismissMessage calls find no
        // activity.
        activityRef = null;
    }

    /**
     * 展示应用内消息弹窗
     *
     * @param activity
     * @param message
     * @param callback
     */
    public static void show(final Activity activity, final MessageEntry message, final Callback callback) {
        // A newer popup replaces the older popup's timer.
        cancelDismissTask();
        activityRef = new WeakReference(activity);
        final InAppView popup = new InAppView(activity, message);
        // All window changes happen on the UI thread. The timer below is scheduled right away, so
        // the delay counts from this call.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String TAG = Hbec65465._se_v1("").intern();
                boolean success = false;

                try {
                    if (activity.isFinishing()) {
                        UPLog.e(TAG, Hbec65465._se_v1("").intern());
                        return;
                    }

                    // Despite its name, popupManager.show removes the popup already on screen, so
                    // only one stays attached.
                    if (popupManager.isShowing()) {
                        popupManager.show(activity);
                    }

                    WindowManager windowManager = PopupWindowManager.getWindowManager(activity);
                    final PopupContainer container = popup.container;
                    boolean showClose = InAppManager.getInstance().getConfig().showClose;
                    if (showClose) {
                        TouchListener touchInterceptor = null;
                        if (popup != null) {
                            final View.OnClickListener dismissListener = popup.dismissListener;
                            if (dismissListener != null) {
                                touchInterceptor = new TouchListener(popup.container, dismissListener);
                            }
                        }
                        // Only set when showClose is on, which routes touches to the dismiss
                        // listener through TouchListener.
                        container.setOnTouchListener(touchInterceptor);
                    }

                    int height = popup.height;
                    Point size = new Point();
                    Display display = PopupWindowManager.getWindowManager(activity).getDefaultDisplay();
                    if (Build.VERSION.SDK_INT >= 17) {
                        display.getRealSize(size);
                    } else {
                        display.getSize(size);
                    }
                    // The width is the shorter screen side minus 32dp, the same in portrait or
                    // landscape. On a 1080x2340 px screen at density 3 that is 1080 - 96 = 984 px.
                    int width = Math.min(size.x, size.y) - DisplayUtils2.dpToPx(32);

                    // An attached-dialog window sits above the activity's window without taking
                    // its focus. FLAG_NOT_TOUCH_MODAL lets touches outside reach the activity.
                    int layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
                    int flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                            width,
                            height,
                            layoutFlag,
                            flags,
                            PixelFormat.TRANSLUCENT);
                    Rect visibleRect = new Rect();
                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
                    // The window sits just below the top inset, which is capped at 56dp, plus 4dp.
                    // At density 3 with a 72 px status bar the offset is min(72, 168) + 12 = 84
                    // px.
                    layoutParams.y = Math.min(visibleRect.top, DisplayUtils2.dpToPx(56)) + DisplayUtils2.dpToPx(4);
                    layoutParams.dimAmount = 0.3f;
                    layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    layoutParams.windowAnimations = 0;
                    windowManager.addView(container, layoutParams);
                    // Recorded only after addView returns, so the manager never holds a popup that
                    // failed to attach.
                    popupManager.popup = popup;
                    success = true;

                    // The view starts invisible and is moved up by its own height in 1 ms. When
                    // that ends, it slides back to 0 and fades in over 500 ms.
                    container.setAlpha(0);
                    container.measure(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    int measuredHeight = container.getMeasuredHeight() * -1;
                    container.animate().translationX(0).translationY(measuredHeight).setDuration(1).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            container.animate().translationX(0).translationY(0).alpha(1).setDuration(500).setListener(null);
                        }
                    });
                } catch (Throwable e) {
                    UPLog.e(TAG, Hbec65465._se_v1("").intern(), e.getMessage());
                } finally {
                    try {
                        // Runs in finally, so the callback also hears of a finishing activity or a
                        // failed addView, with success false.
                        callback.onResult(popup.getMessage(), success);
                    } catch (Throwable e) {
                        UPLog.e(TAG, Hbec65465._se_v1("").intern(), e.getMessage());
                    }
                }
            }
        });
        dismissTask = TaskExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                WeakReference reference = activityRef;
                if (reference == null) {
                    return;
                }

                Activity activity = (Activity) reference.get();
                if (activity == null) {
                    return;
                }
                // Cleared before dismiss so cancelDismissTask does not cancel the future that is
                // running this code.
                dismissTask = null;
                dismiss(activity);
            }
        }, InAppManager.getInstance().getConfig().displayDelayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Closes the popup only when it shows this message id and is still visible, so a stale id
     * leaves a newer popup alone.
     */
    public static void dismissMessage(String messageId) {
        WeakReference reference = activityRef;
        if (reference == null) {
            return;
        }
        Activity activity = (Activity) reference.get();
        if (activity != null && !activity.isFinishing()) {
            InAppView popup = popupManager.popup;
            boolean dismiss = popup != null && TextUtils.equals(messageId, popup.getMessageId()) && popup.container.isShown();
            if (dismiss) {
                dismiss(activity);
            }
        }
    }

    // 自动关闭
    static Future dismissTask;

    private static void cancelDismissTask() {
        Future task = dismissTask;
        if (task == null) {
            return;
        }
        boolean isStillRunning = !task.isDone() && !task.isCancelled();
        if (isStillRunning) {
            // cancel(false) does not interrupt a dismiss that has already started.
            task.cancel(false);
        }
        dismissTask = null;
    }

    /**
     * A weak reference so a pending timer does not keep a finished Activity in memory.
     */
    static WeakReference activityRef;
}

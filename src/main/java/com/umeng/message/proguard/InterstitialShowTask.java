/*
 * Shows a loaded interstitial once, choosing the activity to draw on. When the loader config is
 * enabled, the app must be in the foreground and the tracked current activity must be live and not
 * of an excluded class. That activity replaces the argument. An expired request is then marked in
 * its JSON and reported with 2023 and error 2010. Otherwise the show is posted to the chosen
 * activity's decor view, or failing that, to the loader's remembered activity. All of this sits in
 * a try whose finally marks the task finished, so a second start only reports error 2010.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Window;

import apkmanager.stringen.v1.Hbec65465;

import java.util.concurrent.atomic.AtomicReference;

final class InterstitialShowTask extends BaseActivityTask {
    /**
     * Holds this task itself, set by InterstitialAdLoader.doRequest right after construction and
     * read by the post runnables.
     */
    final AtomicReference activityRef;
    final Bitmap bitmap;
    final CollectRequest adInfo;
    final InterstitialAdLoader loader;
    /**
     * Set in the finally of the first start, whether or not the ad was shown.
     */
    private boolean finished = false;

    InterstitialShowTask(InterstitialAdLoader loader, CollectRequest adInfo, Bitmap bitmap, AtomicReference activityRef) {
        this.loader = loader;
        this.adInfo = adInfo;
        this.bitmap = bitmap;
        this.activityRef = activityRef;
    }

    // the ad can be shown only once; later calls report an error
    @Override
    public final void start(Activity activity) {
        boolean alreadyShown = this.finished;
        String tag = Hbec65465._se_v1("").intern();
        if (alreadyShown) {
            String message = Hbec65465._se_v1("").intern();
            UmLog.error(tag, message);
            ViewCallback helper = this.helper;
            if (helper != null) {
                helper.onError(2010, message);
            }

        } else {
            try {
                if (this.loader.config.enabled) {
                    if (!ActivityTracker.getInstance().foreground) {
                        PushActionDispatcherImpl.getInstance().sendTypedEvent(this.adInfo, 2020);
                        return;
                    }

                    // The argument is overwritten here, so with the config enabled the activity
                    // passed in is not used.
                    activity = ActivityTracker.getInstance().getCurrentActivity();
                    if (activity == null || activity.isFinishing()) {
                        PushActionDispatcherImpl.getInstance().sendTypedEvent(this.adInfo, 2021);
                        return;
                    }

                    ClassNameCache cache = ClassNameCache.getInstance();
                    Class activityClass = activity.getClass();
                    if (cache.containsClass(activityClass)) {
                        PushActionDispatcherImpl.getInstance().sendTypedEvent(this.adInfo, 2022);
                        UmLog.info(tag, Hbec65465._se_v1("").intern(), activity.getClass().getName());
                        return;
                    }
                }

                if (this.loader.isExpired(this.adInfo)) {
                    try {
                        // A failing put is ignored so the expiry is still reported below.
                        this.adInfo.json.put(Hbec65465._se_v1("").intern(), true);
                    } catch (Exception e) {
                    }

                    PushActionDispatcherImpl.getInstance().sendTypedEvent(this.adInfo, 2023);
                    String message = Hbec65465._se_v1("").intern() + this.adInfo.getTimeout();
                    UmLog.error(tag, message);
                    ViewCallback helper = this.helper;
                    if (helper != null) {
                        helper.onError(2010, message);
                        return;
                    }
                    return;
                }

                Activity previousActivity;
                // contextRef supplies the fallback used only when activity is null. When it
                // differs from activity, only a log line is written.
                if (this.loader.contextRef != null) {
                    previousActivity = (Activity) this.loader.contextRef.get();
                } else {
                    previousActivity = null;
                }

                String cancelMessage = Hbec65465._se_v1("").intern();

                Window window;
                // Example: config disabled, null argument, live remembered activity:
                // PostShowFallbackRunnable runs on that activity. If both are null or finishing,
                // 2021 is sent.
                if (activity != null) {
                    if (activity.isFinishing()) {
                        UmLog.info(tag, cancelMessage);
                        PushActionDispatcherImpl.getInstance().sendTypedEvent(this.adInfo, 2021);
                        return;
                    }

                    if (activity != previousActivity) {
                        UmLog.info(tag, Hbec65465._se_v1("").intern());
                    }

                    window = activity.getWindow();
                    // Posting defers showOverlay until after start returns, so finished is already
                    // set when the overlay is built.
                    window.getDecorView().post(new PostShowRunnable(this, activity));
                    return;
                }

                if (previousActivity != null && !previousActivity.isFinishing()) {
                    window = previousActivity.getWindow();
                    window.getDecorView().post(new PostShowFallbackRunnable(this, previousActivity));
                    return;
                }

                UmLog.info(tag, cancelMessage);
                PushActionDispatcherImpl.getInstance().sendTypedEvent(this.adInfo, 2021);
                return;
            } catch (Throwable e) {
                // Any throw is logged with its message and swallowed, and the finally still marks
                // the task finished.
                UmLog.error(tag, Hbec65465._se_v1("").intern(), e.getMessage());
            } finally {
                this.finished = true;
            }

        }
    }
}

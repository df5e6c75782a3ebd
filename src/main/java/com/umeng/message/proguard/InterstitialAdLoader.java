/*
 * Loads an interstitial ad and shows it as an overlay on an activity. fetchData asks AdRepository
 * for a request of this loader's type and accepts only type 0. doRequest downloads its image and
 * wraps request and bitmap in an InterstitialShowTask. When started, that task posts to the UI
 * thread, where showOverlay builds the AdOverlay and wires its click, close, status and lifecycle
 * listeners. Each refusal along the way is reported as a typed event with its own code: a
 * finishing activity, a shown keyboard, an excluded activity class or a missing image.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.message.push.R;

import java.util.concurrent.atomic.AtomicReference;

public final class InterstitialAdLoader extends TaskExecutor2 {
    public InterstitialAdLoader(TaskConfig config) {
        super(config);
    }

    /**
     * Called from the two post runnables on the activity's decor view, so it runs on the UI
     * thread. Checks run in order: finishing (2021), keyboard (2024), excluded class (2022). The
     * first that holds sends its code, and nothing is shown.
     */
    static void showOverlay(InterstitialAdLoader loader, Activity activity, CollectRequest adInfo, Bitmap bitmap,
            BaseActivityTask task) {
        boolean finishing = activity.isFinishing();
        String tag = Hbec65465._se_v1("").intern();
        if (finishing) {
            UmLog.info(tag, "");
            PushActionDispatcherImpl.getInstance().sendTypedEvent(adInfo, 2021);
        } else if (DisplayUtils2.isKeyboardShown(activity)) {
            UmLog.info(tag, "");
            PushActionDispatcherImpl.getInstance().sendTypedEvent(adInfo, 2024);
        } else {
            ClassNameCache cache = ClassNameCache.getInstance();
            Class activityClass = activity.getClass();
            if (cache.containsClass(activityClass)) {
                PushActionDispatcherImpl.getInstance().sendTypedEvent(adInfo, 2022);
                UmLog.info(tag, "", activity.getClass().getName());
            } else {
                AdOverlay overlay = new AdOverlay();
                ShowImpressionListener statusListener = new ShowImpressionListener(loader, overlay, adInfo, task);
                // a close button already present keeps its click listener in the tag; trigger it
                View closeView = activity.findViewById(R.id.umeng_fi_close);
                if (closeView != null) {
                    Object tagObject = closeView.getTag();
                    if (tagObject instanceof View.OnClickListener) {
                        ((View.OnClickListener) tagObject).onClick(closeView);
                    }
                }

                // With a null bitmap or request no view is created, yet the listener below is
                // still set. The overlay then has no view, and attachTo and hasAdView treat it as
                // empty.
                if (bitmap != null && adInfo != null) {
                    if (overlay.adView == null) {
                        overlay.adView = new AdView(AppContextHolder.getContext());
                    }

                    overlay.adView.setAdImage(bitmap);
                    overlay.adView.setIconClickListener(new IconClickListener(overlay));
                    overlay.adView.setCloseClickListener(new OverlayCloseClickListener(overlay));
                    overlay.adView.setAdMarkVisibility(adInfo.getAdMarkVisibility());
                    overlay.attachTo(activity);
                    // Registered once per overlay. The callback re-attaches the view when another
                    // activity starts and detaches it when one stops.
                    if (overlay.lifecycleCallback == null) {
                        overlay.lifecycleCallback = new OverlayActivityCallback(overlay);
                        ActivityTracker.getInstance().addCallback(overlay.lifecycleCallback);
                    }
                }

                if (overlay.adView != null) {
                    overlay.adView.setOnStatusListener(statusListener);
                }

                // AdActionCallback gets the same statusListener the view reports to, so the
                // duration and touch data it reads are the ones this view recorded.
                overlay.listener = new AdActionCallback(loader, overlay, adInfo, statusListener, task, bitmap);
            }
        }
    }

    @Override
    public final AdShowCallback doRequest(CollectRequest request) throws AdException {
        Bitmap bitmap = HttpUtils2.loadBitmap(AppContextHolder.getContext(), request.getImageUrl());
        String message;
        // A null bitmap is reported with code 2001 and ends the request with an AdException
        // instead of a task.
        if (bitmap == null) {
            message = Hbec65465._se_v1("").intern() + request.getRequestId();
            UmLog.info(Hbec65465._se_v1("").intern(), message);
            PushActionDispatcherImpl.getInstance().sendTypedEvent(request, 2001);
            throw new AdException(Hbec65465._se_v1("").intern());
        } else {
            // The task receives the reference that then holds the task itself. Its post runnables
            // later hand it to showOverlay through activityRef.get() as the BaseActivityTask whose
            // helper gets callbacks.
            AtomicReference reference = new AtomicReference();
            InterstitialShowTask task = new InterstitialShowTask(this, request, bitmap, reference);
            reference.set(task);
            return task;
        }
    }

    @Override
    public final CollectRequest fetchData() throws AdException {
        // A null request throws, and a request whose type is not 0 throws with its requestId as
        // the message.
        CollectRequest request = AdRepository.of(this.type).request(this.config);
        if (request == null) {
            UmLog.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), this.type,
                    Hbec65465._se_v1("").intern());
            throw new AdException(Hbec65465._se_v1("").intern());
        } else if (request.type != 0) {
            throw new AdException(request.requestId);
        } else {
            return request;
        }
    }
}

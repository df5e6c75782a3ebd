/*
 * Loads an interstitial message's media, wraps it in a card, and returns a one-shot task that
 * shows it as a dialog over an activity. fetchData gets a request from the repository and rejects
 * unsuitable ones; doRequest downloads the media file or loads the bitmap, builds the CardConfig
 * and its card view, and returns a BaseActivityTask. That task's start chooses an activity and
 * posts showInterstitial onto its decor view. showInterstitial wires the status, click, close and
 * dismiss listeners, closes any dialog still held in the static sDialogRef, then shows the new
 * one. Results at each stage are sent as numbered events through PushActionDispatcherImpl and as
 * calls on the task's helper.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import apkmanager.stringen.v1.Hbec65465;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PushTask extends TaskExecutor2 {
    /**
     * Weak handle to the most recently shown dialog, shared by every instance. The click and close
     * listeners clear it and each show replaces it, so at most one dialog is tracked at a time,
     * and the reference does not keep a dismissed dialog's activity alive.
     */
    static WeakReference<InterstitialDialog> sDialogRef;

    public PushTask(TaskConfig taskConfig) {
        super(taskConfig);
    }

    /**
     * Runs on the UI thread because start posts it to a decor view. It returns without building a
     * dialog when the activity is finishing (event 2013) or a soft keyboard is showing (event
     * 2011).
     */
    private void showInterstitial(Activity activity, final CollectRequest info, final BaseActivityTask task, final CardConfig cardConfig) {
        boolean finishing = activity.isFinishing();
        String tag = Hbec65465._se_v1("").intern();
        if (finishing) {
            UmLog.info(tag, Hbec65465._se_v1("").intern());
            PushActionDispatcherImpl.getInstance().sendTypedEvent(info, 2013);
            return;
        }
        if (DisplayUtils2.isKeyboardShown(activity)) {
            UmLog.info(tag, Hbec65465._se_v1("").intern());
            PushActionDispatcherImpl.getInstance().sendTypedEvent(info, 2011);
            return;
        }
        final InterstitialDialog dialog = new InterstitialDialog(activity, cardConfig);
        final AdViewListener statusListener = new AdViewListener() {
            @Override
            public final void onConfigurationChanged(Configuration configuration) {
                // An orientation of -1 means none was recorded, so nothing is redone. Otherwise
                // the layout is redone only when the new orientation differs, and the stored value
                // is updated so a repeat callback with the same orientation does nothing.
                int current = dialog.orientation;
                if (current != -1) {
                    int orientation = configuration.orientation;
                    if (orientation != current) {
                        dialog.orientation = orientation;
                        try {
                            dialog.interstitial.updateLayout();
                            ViewGroup.LayoutParams layoutParams = dialog.interstitial.getView().getLayoutParams();
                            // The content layout takes its width from the re-laid-out interstitial
                            // view, so the frame follows the view when rotation changes its width.
                            dialog.contentLayout.getLayoutParams().width = layoutParams.width;
                            dialog.contentLayout.requestLayout();
                            dialog.contentLayout.invalidate();
                        } catch (Throwable e) {
                            UmLog.error(Hbec65465._se_v1("").intern(),
                                    new Object[]{Hbec65465._se_v1("").intern(), e.getMessage()});
                        }
                    }
                }
            }

            @Override
            public final void onReady() {
                View statusView = dialog.contentView;
                if (statusView != null) {
                    // Posted so the view has been measured before its width and height are read
                    // below.
                    statusView.post(new Runnable() {
                        @Override
                        public final void run() {
                            String key = Hbec65465._se_v1("").intern();
                            try {
                                // Show result goes to the helper: onShow on success, or onError
                                // with code 2010 and the message. The helper may be null, so each
                                // call is guarded.
                                PushActionDispatcherImpl.getInstance().sendActionWithCallback(info, new PushActionCallback() {
                                    @Override
                                    public final void onSuccess() {
                                        ViewCallback callback = task.helper;
                                        if (callback != null) {
                                            callback.onShow();
                                        }
                                    }

                                    @Override
                                    public final void onError(String s) {
                                        ViewCallback callback = task.helper;
                                        if (callback != null) {
                                            callback.onError(2010, s);
                                        }
                                    }
                                });
                                // record the size and visible areas only once per message
                                if (!info.json.optBoolean(key, false)) {
                                    View view = dialog.contentView;
                                    // The measured width is stored in status and the height in
                                    // retryCount. Each integer returned by the visibility check is
                                    // reported through its own sendCancelEvent.
                                    info.status = view.getWidth();
                                    info.retryCount = view.getHeight();
                                    List<Integer> list = ViewVisibilityChecker.checkVisibility(view);
                                    if (!list.isEmpty()) {
                                        for (Integer integer : list) {
                                            PushActionDispatcherImpl.getInstance().sendCancelEvent(info, integer);
                                        }
                                    }
                                    // The flag is set only after the report succeeds. If any step
                                    // above throws, the flag stays unset and a later onReady tries
                                    // again.
                                    info.json.put(key, true);
                                }
                            } catch (Throwable e) {
                                UmLog.error(Hbec65465._se_v1("").intern(),
                                        new Object[]{Log.getStackTraceString(e)});
                            }
                        }
                    });
                }
            }

            @Override
            public final void onUnregister() {
            }
        };
        // The status listener is attached only when the dialog has a content view. Without it
        // onReady never fires, so no show report is sent.
        AdOverlayView statusView = dialog.contentView;
        if (statusView != null) {
            statusView.setOnStatusListener(statusListener);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                // Every dismissal releases the task and recycles the card's bitmap, whether it
                // came from a click, the close button or replacement by a newer dialog.
                task.release();
                BaseCard card = cardConfig.card;
                if (card != null) {
                    card.recycleBitmap();
                }
            }
        });
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                try {
                    info.json.put(Hbec65465._se_v1("").intern(), true);
                    // Records how long the dialog was shown, as measured by the status listener,
                    // before the click is handled.
                    info.json.put(Hbec65465._se_v1("").intern(), statusListener.getShowDuration());
                    BaseCard card = cardConfig.card;
                    if (card != null) {
                        card.onPause();
                    }
                    BaseCard card2 = cardConfig.card;
                    if (card2 != null) {
                        card2.onResume();
                    }
                    // Touch positions captured by the status listener are copied onto the request
                    // before it is passed to LaunchHelper.
                    info.touchDownX = statusListener.touchDownX;
                    info.touchUpX = statusListener.touchUpX;
                    info.touchDownY = statusListener.touchDownY;
                    info.touchUpY = statusListener.touchUpY;
                    info.rawDownX = statusListener.rawDownX;
                    info.rawDownY = statusListener.rawDownY;
                    info.rawUpX = statusListener.rawUpX;
                    info.rawUpY = statusListener.rawUpY;
                    // Launch result goes to the helper: onViewReady with the clicked view on
                    // success, or onError with code 2020.
                    LaunchHelper.execute(AppContextHolder.getContext(), info, new PushActionCallback() {
                        @Override
                        public final void onSuccess() {
                            ViewCallback callback = task.helper;
                            if (callback != null) {
                                callback.onViewReady(view);
                            }
                        }

                        @Override
                        public final void onError(String s) {
                            ViewCallback callback = task.helper;
                            if (callback != null) {
                                callback.onError(2020, s);
                            }
                        }
                    });
                    // The shared reference is cleared before dismissing, so the next
                    // showInterstitial does not try to close this dialog again.
                    sDialogRef = null;
                    dialog.dismiss();
                } catch (Throwable e) {
                    UmLog.error("", Log.getStackTraceString(e));
                }
            }
        };
        LinearLayout content = dialog.contentLayout;
        if (content != null) {
            content.setOnClickListener(clickListener);
        }
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    sDialogRef = null;
                    dialog.dismiss();
                    // The dialog is dismissed before the duration is stored and event 2210 is
                    // sent. If the put throws, the event and onHide are skipped because the single
                    // catch covers all three steps.
                    info.json.put(Hbec65465._se_v1("").intern(), statusListener.getShowDuration());
                    PushActionDispatcherImpl.getInstance().sendEvent(info, 2210);
                    ViewCallback callback = task.helper;
                    if (callback != null) {
                        callback.onHide();
                    }
                } catch (Throwable e) {
                    UmLog.error("Interstitial", Log.getStackTraceString(e));
                }
            }
        };
        ImageView closeButton = dialog.closeButton;
        if (closeButton != null) {
            closeButton.setOnClickListener(closeListener);
        }
        // Kept on the dialog so a later showInterstitial can close it through this same listener.
        // The listener ignores its view argument, so null is accepted.
        dialog.clickListener = closeListener;
        // close a dialog that is still showing before the new one opens
        if (sDialogRef != null) {
            UmLog.info(tag, Hbec65465._se_v1("").intern());
            InterstitialDialog previous = sDialogRef.get();
            if (previous != null && previous.isShowing()) {
                UmLog.info(tag, Hbec65465._se_v1("").intern());
                View.OnClickListener previousClose = previous.clickListener;
                if (previousClose != null) {
                    // Closing through the listener dismisses the old dialog, sends its 2210 event
                    // and onHide, and clears sDialogRef before the new reference is stored below.
                    previousClose.onClick(null);
                }
            }
        }
        dialog.show();
        // Stored only after show, so a dialog that failed to show is never tracked.
        sDialogRef = new WeakReference<>(dialog);
    }

    @Override
    public final AdShowCallback doRequest(final CollectRequest info) throws AdException {
        Context context = AppContextHolder.getContext();
        String tag = Hbec65465._se_v1("").intern();
        Bitmap bitmap = null;
        if (info.flagged) {
            String url = info.getUrl();
            // The flag starts true and only onFailure clears it. The request therefore fails only
            // if onFailure has run by the time download returns.
            final AtomicBoolean atomicBoolean = new AtomicBoolean(true);
            FileDownloader.download(true, url, new DownloadCallback() {
                @Override
                public final void onFailure() {
                    atomicBoolean.set(false);
                }

                @Override
                public final void onSuccess(String str) {
                }
            });
            if (!atomicBoolean.get()) {
                UmLog.info(tag, new StringBuilder(Hbec65465._se_v1("").intern()).append(info.getRequestId()).toString());
                PushActionDispatcherImpl.getInstance().sendTypedEvent(info, 2001);
                throw new AdException(Hbec65465._se_v1("").intern());
            }
        } else {
            bitmap = HttpUtils2.loadBitmap(context, info.getImageUrl());
            if (bitmap == null) {
                UmLog.info(tag, new StringBuilder(Hbec65465._se_v1("").intern()).append(info.getRequestId()).toString());
                PushActionDispatcherImpl.getInstance().sendTypedEvent(info, 2001);
                throw new AdException(Hbec65465._se_v1("").intern());
            }
        }
        final CardConfig cardConfig = new CardConfig(info);
        // Flagged requests get a VideoPanel and others an ImageCard. In the flagged case setBitmap
        // receives null, because a bitmap is loaded only in the other branch.
        cardConfig.card = info.flagged ? new VideoPanel(context, cardConfig) : new ImageCard(context, cardConfig);
        BaseCard card = cardConfig.card;
        if (card != null) {
            card.setBitmap(bitmap);
        }
        BaseCard card2 = cardConfig.card;
        if (card2 != null) {
            // The card's view is built here, before start, so showInterstitial receives a card
            // that already has its view.
            card2.createView();
        }
        return new BaseActivityTask() {
            // the message is shown at most once
            private boolean finished = false;

            @Override
            public final void start(Activity activity) {
                String tag = Hbec65465._se_v1("").intern();
                // A second start does not show anything. It logs the message and reports it to the
                // helper as error 2010.
                if (this.finished) {
                    String message = Hbec65465._se_v1("").intern();
                    UmLog.error(tag, message);
                    ViewCallback callback = this.helper;
                    if (callback != null) {
                        callback.onError(2010, message);
                    }
                    return;
                }
                try {
                    // When config.enabled is set, the passed activity is replaced by the tracker's
                    // current one. The app must be in the foreground (else event 2014), the
                    // activity must exist and not be finishing (else 2013), and its class must not
                    // be in ClassNameCache (else 2015).
                    if (PushTask.this.config.enabled) {
                        if (!ActivityTracker.getInstance().foreground) {
                            PushActionDispatcherImpl.getInstance().sendTypedEvent(info, 2014);
                            return;
                        }
                        activity = ActivityTracker.getInstance().getCurrentActivity();
                        if (activity == null || activity.isFinishing()) {
                            PushActionDispatcherImpl.getInstance().sendTypedEvent(info, 2013);
                            return;
                        }
                        if (ClassNameCache.getInstance().containsClass(activity.getClass())) {
                            PushActionDispatcherImpl.getInstance().sendTypedEvent(info, 2015);
                            UmLog.info(tag, Hbec65465._se_v1("").intern(), activity.getClass().getName());
                            return;
                        }
                    }
                    // An expired message sets a flag in its json, sends event 2012, and reports
                    // error 2010 with a message that ends in the request's timeout.
                    if (PushTask.this.isExpired(info)) {
                        try {
                            info.json.put(Hbec65465._se_v1("").intern(), true);
                        } catch (Exception ignored) {
                        }
                        PushActionDispatcherImpl.getInstance().sendTypedEvent(info, 2012);
                        String message = new StringBuilder(Hbec65465._se_v1("").intern()).append(info.getTimeout()).toString();
                        UmLog.error(tag, message);
                        ViewCallback callback = this.helper;
                        if (callback != null) {
                            callback.onError(2010, message);
                        }
                        return;
                    }
                    // The activity held in the executor's contextRef is used only when the chosen
                    // activity is null.
                    WeakReference<Activity> contextRef = PushTask.this.contextRef;
                    final Activity activity3 = contextRef != null ? contextRef.get() : null;
                    String message = Hbec65465._se_v1("").intern();
                    final BaseActivityTask task = this;
                    if (activity != null) {
                        if (activity.isFinishing()) {
                            UmLog.info(tag, message);
                            PushActionDispatcherImpl.getInstance().sendTypedEvent(info, 2013);
                            return;
                        }
                        final Activity activity2 = activity;
                        // Posting to the decor view runs showInterstitial on that activity's UI
                        // thread after its pending work. Any throwable raised there is logged and
                        // not rethrown.
                        activity2.getWindow().getDecorView().post(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    showInterstitial(activity2, info, task, cardConfig);
                                } catch (Throwable e) {
                                    UmLog.error(Hbec65465._se_v1("").intern(),
                                            new Object[]{Hbec65465._se_v1("").intern(), e.getMessage()});
                                }
                            }
                        });
                        return;
                    }
                    if (activity3 != null && !activity3.isFinishing()) {
                        activity3.getWindow().getDecorView().post(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    showInterstitial(activity3, info, task, cardConfig);
                                } catch (Throwable e) {
                                    UmLog.error(Hbec65465._se_v1("").intern(),
                                            new Object[]{Hbec65465._se_v1("").intern(), e.getMessage()});
                                }
                            }
                        });
                        return;
                    }
                    // Neither activity is usable, so event 2013 is sent and nothing is shown.
                    UmLog.info(tag, message);
                    PushActionDispatcherImpl.getInstance().sendTypedEvent(info, 2013);
                } catch (Throwable e) {
                    UmLog.error(tag, Hbec65465._se_v1("").intern(), e.getMessage());
                } finally {
                    // Set on every path, including early returns and caught failures. A start that
                    // bailed out, for example because the app was in the background, still uses up
                    // the task's single show.
                    this.finished = true;
                }
            }
        };
    }

    @Override
    public final CollectRequest fetchData() throws AdException {
        CollectRequest find = AdRepository.of(type).request(config);
        if (find == null) {
            UmLog.info(Hbec65465._se_v1("").intern(),
                    new Object[]{Hbec65465._se_v1("").intern(), type, Hbec65465._se_v1("").intern()});
            throw new AdException(Hbec65465._se_v1("").intern());
        }
        if (find.type != 0) {
            throw new AdException(find.requestId);
        }
        if (find.flagged && DisplayType.fromCode(find.getDisplayTypeCode()) != DisplayType.FLAGGED_SECONDARY) {
            throw new AdException(new StringBuilder(Hbec65465._se_v1("").intern()).append(find.getDisplayTypeCode()).toString());
        }
        return find;
    }
}

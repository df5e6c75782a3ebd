/*
 * Fetches a push ad for its channel and builds a one-shot show task for it. fetchData asks
 * AdRepository for this task's type and throws AdException when nothing comes back or the card's
 * type is not zero. doRequest checks the display style, loads an image when the style needs one,
 * requires a title and content for styles other than IMAGE, and returns an activity task. That
 * task shows the banner either without an activity or on the task's activity, and reports outcomes
 * through dispatcher events and its view callback.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import java.lang.ref.WeakReference;

public final class PushDisplayTask extends TaskExecutor2 {
    public PushDisplayTask(TaskConfig config) {
        super(config);
    }

    @Override
    public final CollectRequest fetchData() throws AdException {
        TaskConfig config = this.config;
        CollectRequest messageCard = AdRepository.of(this.type).request(config);
        if (messageCard == null) {
            Object[] args = new Object[]{Hbec65465._se_v1("").intern(), type,
                    Hbec65465._se_v1("").intern()};
            UmLog.info(Hbec65465._se_v1("").intern(), args);
            throw new AdException(Hbec65465._se_v1("").intern());
        }
        if (messageCard.type != 0) {
            // A non-zero card type is an error, with the request id as the exception message.
            throw new AdException(messageCard.requestId);
        } else {
            return messageCard;
        }
    }

    @Override
    public final AdShowCallback doRequest(CollectRequest message) throws AdException {
        // A card owned by another channel gives null rather than an exception.
        if (message.owner != type) {
            return null;
        }
        boolean overlay = this.config.enabled;
        WeakReference contextRef = this.contextRef;

        Context context = AppContextHolder.getContext();
        int notifyStyle = message.getDisplayTypeCode();
        // Unknown style codes map to 0: code 9 gives 0, so the method logs and returns null.
        int displayType = DisplayType.fromCode(notifyStyle);
        final String tag = Hbec65465._se_v1("").intern();
        if (displayType == 0) {
            String style = Hbec65465._se_v1("").intern();
            UmLog.info(tag, style + type + Hbec65465._se_v1("").intern() + notifyStyle);
            return null;
        }

        Bitmap bitmap = null;
        // Every style but TEXT requires a bitmap; a missing one sends event 2001 and throws.
        final boolean show = (displayType != DisplayType.TEXT);

        if (show) {
            if (displayType == DisplayType.IMAGE || displayType == DisplayType.IMAGE_TEXT) {
                bitmap = HttpUtils2.loadBitmap(context, message.getImageUrl());
            }
            if (bitmap == null) {
                UmLog.info(tag, Hbec65465._se_v1("").intern() + message.getRequestId());
                PushActionDispatcherImpl.getInstance().sendTypedEvent(message, 2001);
                throw new AdException(Hbec65465._se_v1("").intern());
            }
        }

        // Every style but IMAGE needs both title and content; missing text returns null and sends
        // no event.
        if (displayType != DisplayType.IMAGE) {
            if (TextUtils.isEmpty(message.getTitle()) || TextUtils.isEmpty(message.getContent())) {
                UmLog.info(tag, Hbec65465._se_v1("").intern());
                return null;
            }
        }

        final long closeDelayDefault = 3000;
        // The delay is the card's value but never below 3000ms: a stored 1200 gives 3000, 5000
        // stays 5000, and a missing key reads as 0, so 3000.
        final long closeDelay = Math.max(
                message.json.optLong(Hbec65465._se_v1("").intern()), closeDelayDefault);
        // Final copies for the anonymous task, taken now, so later changes to config or contextRef
        // don't reach it.
        final boolean overlayDisplay = overlay;
        final WeakReference context1 = contextRef;
        final Bitmap image = bitmap;

        return new BaseActivityTask() {
            // set once a display attempt has been made
            private boolean h = false;

            @Override
            public final void start(Activity activity1) {
                // A second start reports error 2010 through the helper instead of showing again.
                if (this.h) {
                    UmLog.error(tag, "");
                    ViewCallback callback = this.helper;
                    if (callback != null) {
                        callback.onError(2010, "");
                    }
                    return;
                }
                try {
                    // Overlay mode skips the expiry and activity checks and shows without an
                    // activity.
                    if (overlayDisplay) {
                        final BannerData bannerData = new BannerData(message, image);
                        PopupController2.show(bannerData, closeDelay, this);
                        return;
                    }
                    // Expired card: a flag is put into its JSON, event 2009 is sent, and the
                    // helper gets error 2010 with the timeout.
                    if (PushDisplayTask.this.isExpired(message)) {
                        try {
                            message.json.put(Hbec65465._se_v1("").intern(), true);
                        } catch (Exception exception) {
                            //pass
                        }
                        PushActionDispatcherImpl.getInstance().sendTypedEvent(message, 2009);
                        String error = Hbec65465._se_v1("").intern() + message.getTimeout();
                        UmLog.error(tag, error);
                        ViewCallback callback = this.helper;
                        if (callback != null)
                            callback.onError(2010, error);
                        return;
                    }
                    WeakReference reference = context1;
                    Activity activity;
                    if (reference != null) {
                        activity = (Activity) reference.get();
                    } else {
                        activity = null;
                    }
                    // A collected or finishing activity sends event 2005 and stops without calling
                    // the helper.
                    if (activity == null || activity.isFinishing()) {
                        UmLog.info(tag, Hbec65465._se_v1("").intern());
                        PushActionDispatcherImpl.getInstance().sendTypedEvent(message, 2005);
                        return;
                    }
                    final BannerData bannerData = new BannerData(message, image);
                    PopupController2.showOnActivity(activity, bannerData, closeDelay, this);
                } catch (Throwable t) {
                    UmLog.error(tag, Hbec65465._se_v1("").intern(), t.getMessage());
                } finally {
                    // The finally block marks the attempt even after an early return or a failure,
                    // so a second start takes the error path.
                    this.h = true;
                }
            }

            // Clears the outer task's listener and context and unbinds this task; context1 is
            // still held by this instance.
            @Override
            public final void release() {
                PushDisplayTask.this.listener = null;
                PushDisplayTask.this.contextRef = null;
                bind(null);
            }
        };
    }
}

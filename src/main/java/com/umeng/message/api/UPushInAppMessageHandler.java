package com.umeng.message.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.umeng.message.entity.UMessage;

/** The app's say over in-app popups: whether one may show, its own view, and word of skipped ones. */
public interface UPushInAppMessageHandler {
    boolean canShowMessage(Context context, UMessage message);

    /** The app's own view for the popup, or null for the built-in card; it may change the height in params. */
    View getView(Context context, UMessage message, FrameLayout.LayoutParams params);

    void onMessageIgnored(Context context, UMessage message);

    /** Whether a message not newer than the last shown one is dropped. */
    boolean isOnlyShowLatestMessage();
}

/*
 * Builds the popup view for one in-app message and wires its click and dismiss handling. The
 * constructor first offers layout to a registered UPushInAppMessageHandler; if that returns a
 * view, the view fills the container and the built-in layout is skipped. Otherwise it draws a
 * rounded white card holding an optional icon, a one-line title, one line of content and, when the
 * config's showOnce is set, a close button. loadIcon picks the icon from a cached download, a
 * named resource or the app icon, in that order. PopupController reads container, height and
 * dismissListener to place the window.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.api.UPushInAppMessageCallback;
import com.umeng.message.api.UPushInAppMessageHandler;
import com.umeng.message.UTrack;
import com.umeng.message.common.UPLog;
import com.umeng.message.entity.UMessage;

import java.io.File;

public final class InAppView {
    protected MessageEntry inAppMessage;
    /**
     * Window height in pixels: 80dp by default, or the height a custom handler sets on its layout
     * params.
     */
    public int height;

    /**
     * Root view that PopupController adds to the WindowManager and later removes.
     */
    public final PopupContainer container;

    public InAppView(Context context, MessageEntry inAppMessage) {
        this.inAppMessage = inAppMessage;
        container = new PopupContainer(context, inAppMessage);
        container.setClipChildren(false);
        container.setClipToPadding(false);
        container.setClickable(true);
        // A tap on the card runs the notification click handler, then the optional in-app
        // callback, then InAppManager.onActivityResumed, then click tracking. The cast fails for a
        // non-Activity context, and the outer catch only logs that failure.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String TAG = Hbec65465._se_v1("").intern();
                try {
                    Activity activity = (Activity) v.getContext();
                    if (activity == null) {
                        return;
                    }
                    UPLog.i(TAG, Hbec65465._se_v1("").intern(), inAppMessage.message.getMsgId());
                    PushHandlers.getInstance().getNotificationClickHandler().handleMessage(activity, inAppMessage.message);

                    // This inner try lets onActivityResumed and the click tracking still run when
                    // the app's callback throws.
                    try {
                        UPushInAppMessageCallback inAppMessageCallback = PushHandlers.getInstance().getInAppMessageCallback();
                        if(inAppMessageCallback != null){
                            inAppMessageCallback.onClick(AppContext.getContext(), inAppMessage.message);
                        }
                    }catch (Throwable e){
                        UPLog.e(TAG, Hbec65465._se_v1("").intern(), e);
                    }

                    InAppManager.getInstance().onActivityResumed(activity);
                    UTrack.getInstance().trackInAppNotifyClick(inAppMessage.message);
                } catch (Throwable e) {
                    UPLog.e(TAG, e);
                }
            }
        });
        // Shared by the close button and by the touch listener that PopupController installs. It
        // logs the message id and calls InAppManager.onActivityResumed, without the click handler
        // or tracking.
        this.dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String TAG = Hbec65465._se_v1("").intern();
                try {
                    Activity activity = (Activity) v.getContext();
                    if (activity == null) {
                        return;
                    }
                    UPLog.i(TAG, Hbec65465._se_v1("").intern(), inAppMessage.message.getMsgId());
                    InAppManager.getInstance().onActivityResumed(activity);
                } catch (Throwable e) {
                    UPLog.e(TAG, Hbec65465._se_v1("").intern(), e);
                }
            }
        };
        container.setDismissListener(dismissListener);
        this.height = DisplayUtils2.dpToPx(80);

        UPushInAppMessageHandler inAppMessageHandler = PushHandlers.getInstance().getInAppMessageHandler();
        if (inAppMessageHandler != null) {
            try {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        height);
                layoutParams.gravity = Gravity.CENTER;
                // The handler may change layoutParams in place; its height is read back below.
                View view = inAppMessageHandler.getView(context, inAppMessage.message, layoutParams);
                if (view != null) {
                    // A view that still has a parent cannot be added again, so it is detached
                    // first.
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    // Only a positive height that differs from 80dp replaces the default.
                    // MATCH_PARENT or WRAP_CONTENT are negative constants, so they keep 80dp.
                    if (layoutParams.height > 0 && layoutParams.height != height) {
                        height = layoutParams.height;
                    }
                    container.setBackgroundColor(Color.TRANSPARENT);
                    container.addView(view, layoutParams);
                    // Returning here skips the whole default layout. A handler that throws or
                    // returns null falls through to it.
                    return;
                }
            } catch (Throwable e) {
                UPLog.e(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), e);
            }
        }

        // The 8dp value is used both as the shadow elevation and as the corner radius of the
        // background.
        int radius = DisplayUtils2.dpToPx(8);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            container.setElevation(radius);
            container.setTranslationZ(radius);
        }
        container.setBackgroundDrawable(new ShapeDrawable(new RectShape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                // Near-opaque white fill drawn with rounded corners over the shape's bounds.
                paint.setColor(0xFAFFFFFF);
                canvas.drawRoundRect(rect(), radius, radius, paint);
            }
        }));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // The right padding is wider than the left, leaving room for the close button in the
        // top-right corner.
        layout.setPadding(DisplayUtils2.dpToPx(12), 0, DisplayUtils2.dpToPx(26), 0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layout.setLayoutParams(layoutParams);
        container.addView(layout);

        Bitmap icon = loadIcon(context, inAppMessage.message);
        if (icon != null) {
            if (icon.getWidth() > 0 && icon.getHeight() > 0) {
                ImageView imageView = new ImageView(context);
                // The icon is 48dp tall and keeps its aspect ratio, with the width capped at twice
                // the height. A 200x100 bitmap gives 96dp, while a 300x100 bitmap would give 144dp
                // and is capped to 96dp. The zero-size check above keeps this division from
                // dividing by zero.
                int height0 = DisplayUtils2.dpToPx(48);
                int width = height0 * icon.getWidth() / icon.getHeight();
                width = Math.min(width, height0 * 2);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height0);
                params.gravity = Gravity.CENTER_VERTICAL;
                params.leftMargin = DisplayUtils2.dpToPx(4);
                layout.addView(imageView, params);
                imageView.setImageDrawable(new RoundedBitmapDrawable(icon, DisplayUtils2.dpToPx(8)));
            }
        }

        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The gap is added whenever a bitmap was loaded, even when its zero size kept the
        // ImageView out.
        if (icon != null) {
            textLayoutParams.leftMargin = DisplayUtils2.dpToPx(10);
        }
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(textLayout, textLayoutParams);

        TextView title = new TextView(context);
        title.setText(inAppMessage.message.getTitle());
        title.setSingleLine();
        title.setMaxLines(1);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(0xFF252934);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setEllipsize(TextUtils.TruncateAt.END);
        textLayout.addView(title);

        TextView content = new TextView(context);
        content.setText(inAppMessage.message.getContent());
        content.setTextColor(0xFF252934);
        content.setSingleLine();
        content.setMaxLines(1);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        content.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.topMargin = DisplayUtils2.dpToPx(4);
        textLayout.addView(content, contentLayoutParams);

        // The close button is added to the container rather than to the inner row, so it overlays
        // the card's top-right corner.
        if (InAppManager.getInstance().getConfig().showOnce) { // 显示关闭按钮
            int d = DisplayUtils2.dpToPx(24);
            FrameLayout closeContainer = new FrameLayout(context);
            CloseButton closeButton = new CloseButton(context);
            int padding = DisplayUtils2.dpToPx(3);
            int radius1 = DisplayUtils2.dpToPx(8);
            // Padding of 3dp on the left and bottom and 8dp on the top and right insets the 24dp
            // button from the rounded corner.
            closeContainer.setPadding(padding, radius1, radius1, padding);
            closeContainer.addView(closeButton);
            FrameLayout.LayoutParams closeContainerLayoutParams = new FrameLayout.LayoutParams(d, d);
            closeContainerLayoutParams.gravity = Gravity.TOP | Gravity.END;
            container.addView(closeContainer, closeContainerLayoutParams);
            closeContainer.setOnClickListener(dismissListener);
        }
    }

    public final View.OnClickListener dismissListener;

    /**
     * Tries three sources in order and returns the first bitmap that decodes. Any Throwable is
     * logged and gives null, which the caller treats as no icon.
     */
    private static Bitmap loadIcon(Context context, UMessage message) {
        try {
            Bitmap icon = null;
            // A downloaded icon is read from the cache directory under the MD5 of its URL, at
            // about 48dp.
            if (message.isLargeIconFromInternet() && !TextUtils.isEmpty(message.getLargeIconUrl())) {
                // 读取本地缓存的大图标
                String filePath = message.getLargeIconUrl();
                File folder = CommonUtils.getOrCreateCacheDir(context);
                icon = CommonUtils.decodeSampledBitmap(new File(folder, UMUtils.MD5(filePath)), DisplayUtils2.dpToPx(48), DisplayUtils2.dpToPx(48));
            }

            if (icon == null) {
                int resId = -1;
                String iconDrawable = message.getLargeIconDrawableName();
                if (!TextUtils.isEmpty(iconDrawable)) {
                    try {
                        // A lookup failure leaves resId at -1, so the check below skips decoding.
                        resId = ResourceIds.getStringId(iconDrawable);
                    } catch (Exception e) {
                    }
                }
                if (resId > 0) {
                    icon = BitmapFactory.decodeResource(context.getResources(), resId);
                }
            }

            if (icon == null) {
                // Last fallback: the launcher icon declared for this app's package.
                PackageManager pm = context.getPackageManager();
                int resId1 = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo.icon;
                if (resId1 > 0) {
                    icon = BitmapFactory.decodeResource(context.getResources(), resId1);
                }
            }
            return icon;
        } catch (Throwable e) {
            UPLog.e(Hbec65465._se_v1("").intern(), e);
        }
        return null;
    }

    /**
     * Id used by PopupController.dismissMessage to check that it closes the right popup.
     */
    public String getMessageId() {
        return inAppMessage.message.getMsgId();
    }

    public MessageEntry getMessage() {
        return inAppMessage;
    }


}

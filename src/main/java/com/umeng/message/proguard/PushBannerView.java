/*
 * Builds the banner view for a push ad from its data. The root is a clickable DismissableView with
 * a near-white rounded background; when hasBitmap is true the image alone fills it, otherwise a
 * row holds an optional icon beside a bold title and one content line. A close icon is always
 * added at the top end, and an ad mark at the bottom when the request asks for one. The
 * constructor attaches no listeners: closeButton and clickListener are left for the caller to
 * wire.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.message.push.R;

final class PushBannerView {
    /**
     * Root of the banner; clipping is off so children may draw outside its bounds.
     */
    final DismissableView container;
    final BannerData bannerData;
    final View closeButton;
    /**
     * Not set in the constructor; the caller assigns it.
     */
    View.OnClickListener clickListener;

    public PushBannerView(Context context, BannerData bannerData) {
        this.bannerData = bannerData;
        this.container = new DismissableView(context);
        this.container.setClipChildren(false);
        this.container.setClipToPadding(false);
        this.container.setClickable(true);

        // One 8dp value serves as corner radius, elevation and translation Z.
        int radius = DisplayUtils2.dpToPx(8.0F);

        // translucent rounded background
        Drawable d;
        d = new ShapeDrawable(new RectShape() {
            @Override
            public final void draw(Canvas canvas, Paint paint) {
                // White with alpha 0xfa, so nearly opaque.
                paint.setColor(0xfaffffff);
                RectF rect = rect();
                // Rounds the shape's own rect, which matches the drawable bounds, with the same
                // radius on both axes.
                canvas.drawRoundRect(rect, radius, radius, paint);
            }
        });

        this.container.setBackgroundDrawable(d);
        // Elevation exists only from API 21; older devices get no shadow.
        if (Build.VERSION.SDK_INT >= 21) {
            this.container.setElevation(radius);
            this.container.setTranslationZ(radius);
        }

        // Image layout: the bitmap fills the height, wraps its width, is stretched by FIT_XY and
        // drawn with rounded corners.
        if (bannerData.hasBitmap()) {
            ImageView imageView;
            imageView = new ImageView(context);

            imageView.setImageDrawable(new RoundedBitmapDrawable(bannerData.bitmap, radius));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            FrameLayout.LayoutParams lp;
            int width = FrameLayout.LayoutParams.WRAP_CONTENT;
            int height = FrameLayout.LayoutParams.MATCH_PARENT;

            lp = new FrameLayout.LayoutParams(width, height);
            imageView.setLayoutParams(lp);
            this.container.addView(imageView);
        } else {
            // Text layout: a horizontal row with 12dp start padding and 26dp end padding, which
            // keeps the text out of the 24dp close icon at the top end.
            LinearLayout contentView;
            contentView = new LinearLayout(context);
            contentView.setOrientation(LinearLayout.HORIZONTAL);
            contentView.setPadding(
                    DisplayUtils2.dpToPx(12.0F), 0, DisplayUtils2.dpToPx(26.0F), 0
            );

            FrameLayout.LayoutParams contentLp;
            contentLp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            contentLp.gravity = Gravity.CENTER_VERTICAL;
            contentView.setLayoutParams(contentLp);
            this.container.addView(contentView);


            Bitmap iconBitmap = bannerData.bitmap;

            // The icon needs a bitmap with positive size, which also keeps the width division
            // below from dividing by zero.
            if (iconBitmap != null && iconBitmap.getWidth() > 0 && iconBitmap.getHeight() > 0) {
                ImageView iconView;
                iconView = new ImageView(context);
                int h = DisplayUtils2.dpToPx(48.0F);
                // Width keeps the bitmap's aspect ratio at a 48dp height: with 48dp = 144px and a
                // 200x100 bitmap, w = 144*200/100 = 288px; integer math truncates.
                int w = h * iconBitmap.getWidth() / iconBitmap.getHeight();
                LinearLayout.LayoutParams iconLp;
                iconLp = new LinearLayout.LayoutParams(w, h);
                iconLp.gravity = Gravity.CENTER_VERTICAL;
                int margin = DisplayUtils2.dpToPx(4.0F);
                // The start margin follows RTL layouts on API 17 and later; older versions use the
                // left margin.
                if (Build.VERSION.SDK_INT >= 17) {
                    iconLp.setMarginStart(margin);
                } else {
                    iconLp.leftMargin = margin;
                }
                contentView.addView(iconView, iconLp);
                iconView.setImageDrawable(new RoundedBitmapDrawable(iconBitmap, radius));
            }

            LinearLayout textViews;
            LinearLayout.LayoutParams lp;
            lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            // Only null is tested here, so a zero-size bitmap still adds the 10dp gap even though
            // no icon was added.
            if (iconBitmap != null) {
                int margin = DisplayUtils2.dpToPx(10.0F);
                if (Build.VERSION.SDK_INT >= 17) {
                    lp.setMarginStart(margin);
                } else {
                    lp.leftMargin = margin;
                }
            }
            textViews = new LinearLayout(context);
            textViews.setOrientation(LinearLayout.VERTICAL);
            contentView.addView(textViews, lp);


            TextView titleView;
            titleView = new TextView(context);
            titleView.setText(bannerData.request.getTitle());
            // The title is one bold line, ellipsized at the end when too long.
            titleView.setSingleLine();
            titleView.setMaxLines(1);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextColor(0xff252934);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            textViews.addView(titleView);


            TextView contentTextView;
            contentTextView = new TextView(context);
            contentTextView.setText(bannerData.request.getContent());
            contentTextView.setTextColor(0xff252934);
            contentTextView.setSingleLine();
            contentTextView.setMaxLines(1);
            contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            contentTextView.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams contentTvLp;
            contentTvLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 4dp gap between title and content.
            contentTvLp.topMargin = DisplayUtils2.dpToPx(4.0F);
            textViews.addView(contentTextView, contentTvLp);
        }

        // The close icon is 24dp square; padding of 4dp left and bottom and 10dp top and right
        // leaves a 10dp image in its lower-left area, with the rest of the box still touchable.
        int size = DisplayUtils2.dpToPx(24.0F);
        int closeSize = DisplayUtils2.dpToPx(10.0F);

        FrameLayout.LayoutParams closeLp;
        closeLp = new FrameLayout.LayoutParams(size, size);

        closeLp.gravity = Gravity.END | Gravity.TOP;
        ImageView close = new ImageView(context);
        close.setImageResource(R.drawable.umeng_p_fb_close);
        close.setScaleType(ImageView.ScaleType.FIT_XY);
        close.setLayoutParams(closeLp);
        int i = DisplayUtils2.dpToPx(4.0F);
        close.setPadding(i, closeSize, closeSize, i);
        this.container.addView(close);
        // Kept so the caller can attach the close handler.
        this.closeButton = close;

        // The ad mark appears only when the request asks for it; its size, corner and drawable
        // depend on the layout chosen above.
        if (bannerData.request.getAdMarkVisibility()) {
            ImageView markView = new ImageView(context);
            FrameLayout.LayoutParams markLp;
            int markSize;
            // Image layout: a 20x10dp mark in the bottom-start corner with no margin.
            if (bannerData.hasBitmap()) {
                int w = DisplayUtils2.dpToPx(20.0F);
                int h = DisplayUtils2.dpToPx(10.0F);
                markLp = new FrameLayout.LayoutParams(w, h);
                markLp.gravity = Gravity.START | Gravity.BOTTOM;

                // Holds a drawable resource id, not a size.
                markSize = R.drawable.umeng_p_fb_mark;
            } else {
                // Text layout: a 24x10dp mark at the bottom end, inset 4dp from the end and the
                // bottom.
                markLp = new FrameLayout.LayoutParams(
                        DisplayUtils2.dpToPx(24.0F),
                        DisplayUtils2.dpToPx(10.0F));
                markLp.gravity = Gravity.END | Gravity.BOTTOM;
                if (Build.VERSION.SDK_INT >= 17) {
                    markLp.setMarginEnd(i);
                } else {
                    markLp.rightMargin = i;
                }
                markLp.bottomMargin = i;
                markSize = R.drawable.umeng_p_fi_mark;
            }
            markView.setImageResource(markSize);
            markView.setScaleType(ImageView.ScaleType.FIT_XY);
            markView.setLayoutParams(markLp);
            this.container.addView(markView);
        }
    }
}

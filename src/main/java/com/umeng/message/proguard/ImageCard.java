/*
 * Shows a card's bitmap in one ImageView that fills its parent and is scaled with FIT_XY.
 * createView must run before updateLayout, which does nothing while there is no view. setBitmap
 * only stores the bitmap; updateLayout hands it to the view and, when the request's mode parses to
 * ChannelType.SECOND, sizes the view from the bitmap's aspect ratio and the screen size.
 * recycleBitmap frees the stored bitmap.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public final class ImageCard extends BaseCard {

    private ImageView imageView;
    private Bitmap bitmap;

    public ImageCard(Context context, CardConfig config) {
        super(context, config);
    }

    @Override
    public final View getView() {
        return imageView;
    }

    @Override
    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public final void createView() {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
    }

    @Override
    public final void updateLayout() {
        int width;
        int height;
        int width2;
        ImageView imgView = imageView;
        if (imgView == null) {
            return;
        }
        imgView.setImageBitmap(bitmap);
        ChannelType type = ModeCodec.parseMode(config.request);
        if (type != ChannelType.SECOND) {
            return;
        }
        // This guard avoids dividing by zero in the ratio below; the view keeps the size set in
        // createView.
        if (bitmap.getHeight() == 0) {
            return;
        }
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        // A square screen counts as landscape.
        boolean isPortrait = metrics.widthPixels < metrics.heightPixels;
        float ratio = ((float) bitmap.getWidth()) * 1.0f / ((float) bitmap.getHeight());
        // Size the image to the screen, leaving 72dp horizontal and 144dp vertical margins.
        int sidePaddingPx = DisplayUtils2.dpToPx(72.0f);
        int sidePaddingPx2 = DisplayUtils2.dpToPx(144.0f);
        // Portrait example, on a 1080x1920 screen where the margins come to 216 and 432 pixels: a
        // 1000x500 bitmap has ratio 2, giving width 864 and height 432. That is within the 1488
        // pixel height limit, so no cap applies.
        if (isPortrait) {
            width = metrics.widthPixels - sidePaddingPx;
            height = (int) (width / ratio);
            if (height > metrics.heightPixels - sidePaddingPx2) {
                height = metrics.heightPixels - sidePaddingPx2;
                width = (int) (height * ratio);
            }
        } else {
            // In landscape the height is fixed by the screen. With a 1920x1080 screen and the same
            // margins the height is 648; ratio 2 gives 1296, which fits and is kept, while ratio
            // 0.5 gives 324, which is raised to 648 because the width is never less than the
            // height unless it is capped.
            height = metrics.heightPixels - sidePaddingPx2;
            width2 = (int) (height * ratio);
            if (width2 > metrics.widthPixels - sidePaddingPx) {
                width = metrics.widthPixels - sidePaddingPx;
            } else {
                width = height;
                if (width < width2) {
                    width = width2;
                }
            }
        }
        // The layout params object created in createView is updated in place and then set again,
        // so the view applies the new size.
        ViewGroup.LayoutParams finalParams = imageView.getLayoutParams();
        finalParams.width = width;
        finalParams.height = height;
        imageView.setLayoutParams(finalParams);
    }

    @Override
    public final void recycleBitmap() {
        try {
            Bitmap current = bitmap;
            // A null or already recycled bitmap is skipped, and any error during recycling is
            // ignored.
            if (current != null && !current.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Throwable ignored) {
        }
    }
}

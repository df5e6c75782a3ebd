package com.umeng.message.proguard;

import android.graphics.Bitmap;

/** What the top banner shows: the ad and its image (null for a text banner). */
final class BannerData {
    final CollectRequest request;
    final Bitmap bitmap;

    BannerData(CollectRequest request, Bitmap bitmap) {
        this.request = request;
        this.bitmap = bitmap;
    }

    // an image-only banner; the others show a title and a text
    final boolean hasBitmap() {
        return DisplayType.fromCode(request.getDisplayTypeCode()) == DisplayType.IMAGE && bitmap != null;
    }
}

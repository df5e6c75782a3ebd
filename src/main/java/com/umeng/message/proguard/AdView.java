package com.umeng.message.proguard;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.umeng.message.push.R;

/** The floating image ad (layout umeng_p_fi_layout): the image, its ad mark and a close button. */
public final class AdView extends AdOverlayView {
    private final ImageView image;
    private final View mark;
    private final View close;

    public AdView(Context context) {
        super(context);
        View.inflate(context, R.layout.umeng_p_fi_layout, this);
        image = findViewById(R.id.umeng_fi_img);
        mark = findViewById(R.id.umeng_fi_mark);
        close = findViewById(R.id.umeng_fi_close);
    }

    public final void setAdImage(Bitmap bitmap) {
        image.setImageBitmap(bitmap);
    }

    public final void setIconClickListener(View.OnClickListener listener) {
        image.setOnClickListener(listener);
    }

    // the listener also rides in the tag, so that a newer overlay can close this one
    public final void setCloseClickListener(View.OnClickListener listener) {
        close.setOnClickListener(listener);
        close.setTag(listener);
    }

    public final void setAdMarkVisibility(boolean visible) {
        mark.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}

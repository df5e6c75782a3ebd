package com.umeng.message.proguard;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/** The body of an interstitial: made, laid out to the screen, paused and resumed, then released. */
public abstract class BaseCard {
    protected final Context context;
    protected final CardConfig config;

    public BaseCard(Context context, CardConfig config) {
        this.context = context;
        this.config = config;
    }

    public abstract View getView();

    public void setBitmap(Bitmap bitmap) {
    }

    public abstract void createView();

    public abstract void updateLayout();

    public void recycleBitmap() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}

package com.umeng.message.proguard;

import android.graphics.Bitmap;

public interface BitmapCallback {
   void onBitmapLoaded(Bitmap bitmap);
}

/*
 * Runnable that loads a bitmap from a URL and hands it to a callback held only weakly, so the
 * callback's owner can be collected while the download runs.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

public final class ImageFetchTask implements Runnable {
   final Context context;
   /**
    * The referent must be a BitmapCallback, because run casts it to one.
    */
   final WeakReference reference;
   final String url;

   public ImageFetchTask(Context context, String url, WeakReference weakReference) {
      this.context = context;
      this.url = url;
      this.reference = weakReference;
   }

   @Override
   public final void run() {
      Bitmap bitmap = HttpUtils2.loadBitmap(this.context, this.url);
      if (bitmap != null) {
         BitmapCallback callback = (BitmapCallback) this.reference.get();
         if (callback != null) {
            callback.onBitmapLoaded(bitmap);
         } else {
            // With no callback left, the bitmap's pixel memory is freed right away.
            bitmap.recycle();
         }
      }
   }
}

/*
 * Fetches the images of an in-app message on a background thread, trying a per-message cache
 * directory on disk before the network, and hands them to a listener on the main thread. The
 * constructor derives a screen-based downsampling factor that applies to downloaded images only.
 * loadBitmaps fills one slot per URL in order, and onPostExecute delivers the array only when
 * every slot holds a bitmap. Callers set listener before execute and pass the image URLs as a
 * String array.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.commonsdk.debug.UMLog;
import com.umeng.message.entity.UInAppMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class InAppImageTask extends AsyncTask {
    private static final String logTag = InAppImageTask.class.getName();
    /**
     * Cache directory for this message id; cached files are named by the decimal hash code of the
     * image URL.
     */
    private String cacheDir;
    public InAppImageTask.ImageLoadListener listener;
    /**
     * Stays null if reading the display metrics fails, in which case downloads are decoded at full
     * size.
     */
    private BitmapFactory.Options decodeOptions;

    public InAppImageTask(Context context, UInAppMessage uInAppMessage) {
        this.cacheDir = CommonUtils.getCacheFilePath(context, uInAppMessage.msg_id);

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager)context.getSystemService(Hbec65465._se_v1("").intern());
            wm.getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            this.decodeOptions = new BitmapFactory.Options();
            int sampleSize = calculateSampleSize(uInAppMessage, width, height);
            this.decodeOptions.inSampleSize = sampleSize;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Largest power-of-two sample size whose halved image still covers the screen.
    private static int calculateSampleSize(UInAppMessage uInAppMessage, int width, int height) {
        int inSampleSize = 1;
        int imgHeight = uInAppMessage.height;
        int imgWidth = uInAppMessage.width;
        // Example: a 2000x1000 image on a 500x400 screen gives halfHeight 500. With sample 1, both
        // 500>=400 and 1000>=500 hold, so the sample doubles to 2; then 250<400 stops the loop,
        // returning 2 and a 1000x500 decode. An image no larger than the screen in either
        // dimension keeps 1.
        if(imgHeight > height || imgWidth > width) {
            for(int halfHeight = imgHeight / 2; halfHeight / inSampleSize >= height && imgWidth / 2 / inSampleSize >= width; inSampleSize *= 2) {
                ;
            }
        }

        return inSampleSize;
    }

    private Bitmap loadCachedBitmap(String imgURL) {
        Bitmap bitmap = null;

        try {
            String fileName = imgURL.hashCode() + "";
            // The hash is appended directly to cacheDir as a string, and decodeFile returns null
            // when the file is missing or cannot be decoded.
            bitmap = BitmapFactory.decodeFile(this.cacheDir + fileName);
            UMLog.mutlInfo(logTag, 2, new String[]{Hbec65465._se_v1("").intern()});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    private Bitmap[] loadBitmaps(String... imgUrls) {
        Bitmap[] bitmaps = new Bitmap[imgUrls.length];

        try {
            for(int i = 0; i < imgUrls.length; ++i) {
                Bitmap bitmap = null;
                String cacheName = imgUrls[i].hashCode() + "";
                // With no cached file, a disk read is still tried first, and the network is used
                // only when that read yields null.
                if(!(new File(this.cacheDir, cacheName)).exists()) {
                    bitmaps[i] = this.loadCachedBitmap(imgUrls[i]);
                    if(bitmaps[i] == null) {
                        String tag = logTag;
                        UMLog.mutlInfo(tag, 2, new String[]{Hbec65465._se_v1("").intern()});
                        URL url = new URL(imgUrls[i]);
                        URLConnection connection = url.openConnection();
                        connection.connect();
                        InputStream input = connection.getInputStream();
                        if(this.decodeOptions == null) {
                            bitmaps[i] = BitmapFactory.decodeStream(input);
                        } else {
                            UMLog.mutlInfo(logTag, 2, new String[]{Hbec65465._se_v1("").intern()});
                            bitmaps[i] = BitmapFactory.decodeStream(input, null, this.decodeOptions);
                        }

                        input.close();
                        UMLog.mutlInfo(logTag, 2, new String[]{Hbec65465._se_v1("").intern()});
                        bitmap = bitmaps[i];
                        boolean flag = false;
                        // Only a decoded bitmap is saved, as a PNG at quality 100; a failure while
                        // saving is logged and the bitmap is still returned.
                        if(bitmap != null) {
                            try {
                                File dir = new File(this.cacheDir);
                                if(!dir.exists()) {
                                    dir.mkdirs();
                                }

                                String fileName = imgUrls[i].hashCode() + "";
                                File file = new File(this.cacheDir, fileName);
                                FileOutputStream fos = new FileOutputStream(file);
                                Bitmap.CompressFormat png = Bitmap.CompressFormat.PNG;
                                byte quality = 100;
                                flag = bitmap.compress(png, quality, fos);
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            UMLog.mutlInfo(logTag, 2, new String[]{Hbec65465._se_v1("").intern() + String.valueOf(flag)});
                        }
                    }
                } else {
                    bitmaps[i] = this.loadCachedBitmap(imgUrls[i]);
                }
            }
        } catch (IOException e) {
            // An IOException ends the whole loop and leaves this slot and all later slots null,
            // which makes onPostExecute skip the listener.
            e.printStackTrace();
        }

        return bitmaps;
    }

    protected Object doInBackground(Object[] params) {
        // The params array must really be a String[]; any other array type makes this cast throw.
        return this.loadBitmaps((String[])params);
    }

    protected void onPostExecute(Object obj) {
        Bitmap[] bitmaps = (Bitmap[])obj;
        super.onPostExecute(bitmaps);
        int length = bitmaps.length;

        int i;
        for(i = 0; i < length; ++i) {
            Bitmap bitmap = bitmaps[i];
            // A single null slot drops the whole result without notifying anyone, while an empty
            // array still reaches the listener.
            if(bitmap == null) {
                return;
            }
        }

        if(this.listener != null) {
            this.listener.onBitmapsLoaded(bitmaps);
        }

    }

    public interface ImageLoadListener {
        void onBitmapsLoaded(Bitmap[] bitmaps);
    }
}

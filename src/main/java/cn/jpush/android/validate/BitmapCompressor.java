/*
 * Re-encodes an image file at reduced resolution. A bounds-only decode reads the dimensions, and
 * calculateSampleSize turns them into an inSampleSize for a second, real decode. The bitmap is
 * then compressed at quality 60, as PNG or JPEG depending on the target path's suffix. The
 * compressed bytes are held in memory and written over the source file only after compression
 * succeeds.
 */
package cn.jpush.android.validate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.helper.Logger;

import common.util.text.helper.StringHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapCompressor {

    /**
     * 计算缩放因子
     */
    private static int calculateSampleSize(int width, int height) {
        // Odd sides are rounded up to even, then width becomes the longer side and height the
        // shorter, so orientation does not change the factor; e.g. 2000x3001 gives 3002 and 2000,
        // a ratio of about 0.67, and returns 2.
        int evenWidth = width % 2 == 1 ? width + 1 : width;
        int evenHeight = height % 2 == 1 ? height + 1 : height;
        width = Math.max(evenWidth, evenHeight);
        height = Math.min(evenWidth, evenHeight);

        float scale = ((float) height / width);
        // 0.5625 is 9/16, so 1920x1080 falls to the next branch and gets 1920/1280 = 1. Ratios at
        // or below 0.5 divide the long side by 1280/ratio and round up, e.g. 4000x1000 gives
        // ceil(4000/5120) = 1.
        if (scale <= 1 && scale > 0.5625) {
            // 宽高比在16:9到1:1之间
            if (width < 1664) {
                return 1;
            } else if (width < 4990) {
                return 2;
            } else if (width > 4990 && width < 10240) {
                return 4;
            } else {
                int result = width / 1280;
                return result == 0 ? 1 : result;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            // 宽高比在9:16到1:2之间
            int result = width / 1280;
            // A long side under 1280, e.g. 1000x540, divides to 0, so the guard keeps the factor
            // at least 1.
            return result == 0 ? 1 : result;
        } else {
            // 宽高比小于1:2
            return (int) Math.ceil(width / (1280.0 / scale));
        }
    }

    /**
     * 获取压缩格式
     */
    private static Bitmap.CompressFormat getCompressFormat(String fileSuffix) {
        // Only the one suffix compared here selects PNG; any other suffix gets JPEG, and
        // fileSuffix must be non-null.
        if (fileSuffix.equals(Hbec65465._se_v1("").intern())) {
            return Bitmap.CompressFormat.PNG;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    /**
     * 解码Bitmap
     */
    public static Bitmap decodeBitmap(String filePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * 压缩图片文件
     */
    public static void compressImageFile(final String sourcePath, final String targetPath) {
        final String TAG = Hbec65465._se_v1("").intern();
        if (sourcePath == null || targetPath == null) {
            Logger.d(TAG, Hbec65465._se_v1("").intern());
            return;
        }

        // 获取图片尺寸信息
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        BitmapFactory.decodeFile(sourcePath, options);

        // 计算缩放因子
        int scale = calculateSampleSize(options.outWidth, options.outHeight);
        Logger.d(TAG, Hbec65465._se_v1("").intern() + scale);

        // 实际解码图片
        options = new BitmapFactory.Options();
        // A fresh Options object carries nothing over from the bounds pass; the decoder rounds
        // inSampleSize down to a power of two.
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        Bitmap originalBitmap = BitmapFactory.decodeFile(sourcePath, options);

        if (originalBitmap == null) {
            Logger.d(TAG, Hbec65465._se_v1("").intern());
            return;
        }

        // 获取压缩格式
        String fileSuffix = PushUtils.getFileSuffix(targetPath);
        StringHelper.logValue(Hbec65465._se_v1("").intern(), fileSuffix, TAG);

        try {
            // 压缩到临时流
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            Bitmap.CompressFormat format = getCompressFormat(fileSuffix);
            boolean result = originalBitmap.compress(format, 60, byteArrayOutputStream);
            Logger.d(TAG, Hbec65465._se_v1("").intern() + result);

            // On failure the source file is left untouched, and the finally block still recycles
            // the bitmap.
            if (!result) {
                return;
            }

            // 删除原文件
            File originalFile = new File(sourcePath);
            // A failed delete is only logged; the write below still truncates the file at that
            // path.
            if (originalFile.exists() && !originalFile.delete()) {
                Logger.d(TAG, Hbec65465._se_v1("").intern() + sourcePath);
            }

            // 覆盖保存
            try (FileOutputStream fileOutputStream = new FileOutputStream(sourcePath)) {
                fileOutputStream.write(byteArrayOutputStream.toByteArray());
            }

            byteArrayOutputStream.close();
        } catch (IOException e) {
            Logger.d(TAG, Hbec65465._se_v1("").intern() + e.getMessage());
        } finally {
            // Reached after any successful decode, including the early return and an IOException,
            // so the pixel memory is always released.
            originalBitmap.recycle();
        }
    }
}

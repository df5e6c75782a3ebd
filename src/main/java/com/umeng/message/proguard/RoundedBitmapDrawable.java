/*
 * Paints a bitmap through a shader rather than drawing it directly, so the rounded-rectangle
 * outline clips the image. The shader's matrix is rebuilt whenever the bounds change, and draw
 * then fills the stored rectangle.
 */
package com.umeng.message.proguard;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/** Draws a bitmap scaled to its bounds with rounded corners. */
public final class RoundedBitmapDrawable extends Drawable {
    private final Bitmap bitmap;
    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public RoundedBitmapDrawable(Bitmap bitmap, float radius) {
        this.bitmap = bitmap;
        this.radius = radius;
        // CLAMP repeats the edge pixels outside the bitmap, but the bounds matrix maps the bitmap
        // onto the whole rectangle, so no clamped area shows.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Until bounds are set the rectangle is empty, so draw paints nothing.
        rect.set(bounds);
        Matrix matrix = new Matrix();
        // FILL stretches each axis on its own, so the aspect ratio is not kept: a 100x50 bitmap in
        // 200x200 bounds scales x by 2 and y by 4.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, Matrix.ScaleToFit.FILL);
        paint.getShader().setLocalMatrix(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside the rounded shape stay transparent and the alpha
        // can be lowered.
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * Draws a round close control sized to the smaller side of the view, so it stays a circle even in
 * a non-square box; onDraw reuses one anti-aliased Paint on every call.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** The popup's close button: a grey disc with a white cross. */
final class CloseButton extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    CloseButton(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 24x30 view, size is 24 and r is 12, so the disc and cross sit in the top-left
        // 24x24 square.
        float size = Math.min(getWidth(), getHeight());
        float r = size / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(0x99, 0x33, 0x33, 0x33));
        canvas.drawCircle(r, r, r, paint);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(size / 10f);
        float d = size * 0.3f;
        canvas.drawLine(d, d, size - d, size - d, paint);
        canvas.drawLine(size - d, d, d, size - d, paint);
    }
}

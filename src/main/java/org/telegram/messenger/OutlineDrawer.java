package org.telegram.messenger;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** Draws a thin light outline around a rounded shape; the width is given in dp. */
public class OutlineDrawer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OutlineDrawer(int widthDp) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(AndroidUtilities.dpf2(widthDp) / 3f);
    }

    public void draw(float radius, float alpha, int color, Canvas canvas, RectF rect) {
        paint.setColor(color == 0 ? 0x26ffffff : color);
        paint.setAlpha((int) (paint.getAlpha() * alpha));
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}

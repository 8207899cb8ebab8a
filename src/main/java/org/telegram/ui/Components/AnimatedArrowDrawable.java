/*
 * A stroked chevron drawable turned by progress: the path is rebuilt from the bounds on each draw
 * and the canvas is rotated about the centre, so progress alone sets the direction.
 */
package org.telegram.ui.Components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** An arrow that turns from pointing down (progress 0) to pointing right (progress 1). */
public class AnimatedArrowDrawable extends Drawable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    public float progress;

    public AnimatedArrowDrawable(int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setAnimationProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // r is a quarter of the smaller side; for 48 by 48 bounds r is 12, so the chevron spans 24
        // px across and 12 px down around the centre.
        float cx = b.exactCenterX(), cy = b.exactCenterY(), r = Math.min(b.width(), b.height()) / 4f;
        path.reset();
        path.moveTo(cx - r, cy - r / 2);
        path.lineTo(cx, cy + r / 2);
        path.lineTo(cx + r, cy - r / 2);
        canvas.save();
        // Negative degrees turn counterclockwise on screen, so at progress 1 the downward tip
        // points right; save and restore keep the rotation off later drawing.
        canvas.rotate(-90 * progress, cx, cy);
        canvas.drawPath(path, paint);
        canvas.restore();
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
        return PixelFormat.TRANSLUCENT;
    }
}

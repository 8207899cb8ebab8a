/*
 * Draws a rendered formula bitmap in place of a text range and reports its size, so the line makes
 * room for it. create returns null for empty source or a failed render. Otherwise the span keeps
 * the formula's width, height and descent, which place the bitmap on the baseline.
 */
package app.cyrimex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public final class FormulaSpan extends ReplacementSpan {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Bitmap bitmap;
    public final String source;
    public final int height;
    public final int descent;
    public final int width;

    public FormulaSpan(String src, Bitmap bmp, int w, int h, int color, int descentPx) {
        source = src;
        bitmap = bmp;
        width = w;
        // The part above the baseline is height minus descent.
        height = h;
        descent = descentPx;

        paint.setColor(color);
    }

    public static FormulaSpan create(String src, int color, float sizePx) {
        if (src == null || src.isEmpty()) {
            return null;
        }
        FormulaRender render = FormulaRender.render(src, sizePx, true);
        if (render == null) {
            return null;
        }
        return new FormulaSpan(src, render.bitmap, render.width, render.height, color, render.descent);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint p) {
        if (bitmap == null) return;

        // Example: a height of 40 and a descent of 10 put the bitmap's top 30px above the baseline
        // y, leaving 10px below it.
        int yPos = y - (height - descent);
        // The paint takes the text paint's color at every draw, replacing the color given to the
        // constructor.
        paint.setColor(p.getColor());
        canvas.drawBitmap(bitmap, x, yPos, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // The line's ascent and descent are set to the bitmap's extent, -30 and 10 in the
            // example above.
            fm.ascent = fm.top = -(height - descent);
            fm.bottom = fm.descent = descent;
        }
        return width;
    }
}

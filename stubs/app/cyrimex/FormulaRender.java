// Stands in for the formula (LaTeX) renderer: it draws the formula's source text as it is into a
// bitmap, one line high, and reports the bitmap's width, height and the descent below the baseline.
package app.cyrimex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class FormulaRender {
    public final Bitmap bitmap;
    public final int width;
    public final int height;
    public final int descent;

    private FormulaRender(Bitmap bitmap, int descent) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.descent = descent;
    }

    /** The rendered formula at the text size, in px; null for an empty source. */
    public static FormulaRender render(String source, float sizePx, boolean inline) {
        if (source == null || source.isEmpty() || sizePx <= 0) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(sizePx);
        paint.setColor(0xff000000);
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(source)));
        int height = Math.max(1, metrics.descent - metrics.ascent);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(source, 0, -metrics.ascent, paint);
        return new FormulaRender(bitmap, metrics.descent);
    }
}

package app.sharetheme;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.telegram.ui.Components.ThemeTabCallback;

/**
 * The backdrop under the emoji panel: the preview's background colour over the panel's visible
 * height, clipped at its right edge; it also holds the highlight state of picked emoji cells.
 */
public final class HighlightRenderer extends View {
    public final ThemeTabCallback callback;
    public View host;
    public LayeredContainer grid;
    public float visibleHeight = Float.NaN;
    public float clipRight = Float.NaN;
    public final RectF highlightRect = new RectF();
    public final WeakHashMap<View, Boolean> decoratedViews = new WeakHashMap<>();
    public final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Per cell key: the start and end time (ms) of its highlight. */
    public final Map<String, float[]> highlightTimes = new HashMap<>();
    private final Paint paint = new Paint();

    public HighlightRenderer(Activity context, ThemeTabCallback callback) {
        super(context);
        this.callback = callback;
    }

    public static long currentTime() {
        return SystemClock.uptimeMillis();
    }

    /** 0 before start, rising to 1 over the first 150 ms, 1 until end, then falling over 300 ms. */
    public static float progressAt(float[] times, long time) {
        float start = times[0], end = times[1];
        if (time < start) {
            return 0;
        }
        if (time < end) {
            return Math.min(1, (time - start) / 150f);
        }
        return Math.max(0, 1 - (time - end) / 300f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(callback.getBackgroundColor());
        float bottom = Float.isNaN(visibleHeight) ? getHeight() : Math.max(0, visibleHeight);
        float right = Float.isNaN(clipRight) ? getWidth() : clipRight;
        canvas.drawRect(0, 0, right, bottom, paint);
    }
}

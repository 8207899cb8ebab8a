/*
 * Draws a 270-degree arc of radius 16 dp centred in the view, with its start angle taken from
 * uptime, and calls invalidate at the end of every onDraw so it redraws each frame.
 */
package widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;

import org.telegram.messenger.AndroidUtilities;

/** A turning arc: one turn per period (ms), stroke in dp, style 1 light on dark. */
public class ProgressIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final int period;

    public ProgressIndicator(Context context, int period, int strokeDp, int style) {
        super(context);
        // The given period is multiplied by four, so passing 300 makes one turn take 1200 ms.
        this.period = period * 4;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(AndroidUtilities.dp(strokeDp));
        paint.setColor(style == 1 ? 0xffffffff : 0xff3a8ee6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = AndroidUtilities.dp(16);
        rect.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        // With a stored period of 1200, an uptime of 1500 gives 300 ms into the turn, so the arc
        // starts at 90 degrees.
        float angle = (SystemClock.uptimeMillis() % period) * 360f / period;
        canvas.drawArc(rect, angle, 270, false, paint);
        invalidate();
    }
}

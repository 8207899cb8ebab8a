package app.cyrimex;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.SpanDrawable;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.tgnet.tl.TL_keyboard;

/** A button inside text: its range is drawn as a pill in the colour of the button's style. */
public final class ButtonSpan extends ReplacementSpan {
    public final TL_iv.textButton button;
    public final SpanDrawable drawable = new SpanDrawable();
    public PageEditText attachedText;
    public ButtonSpanClickListener listener;
    public ButtonSpanCallback callback;
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ButtonSpan(TL_iv.textButton button) {
        this.button = button;
    }

    /** Binds the span to the field it is in and to who hears its taps. */
    public void attach(ButtonSpanClickListener listener, PageEditText editText, ButtonSpanCallback callback) {
        this.listener = listener;
        this.callback = callback;
        attachedText = editText;
        drawable.attach(editText);
    }

    /** The pill colour of the style: primary blue, danger red, success green, else grey. */
    public int color() {
        TL_keyboard.RichButtonStyle style = button.style;
        if (style != null && style.bg_primary) {
            return 0xff3a8fd8;
        } else if (style != null && style.bg_danger) {
            return 0xffe53935;
        } else if (style != null && style.bg_success) {
            return 0xff43a047;
        }
        return 0xff9e9e9e;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) paint.measureText(text, start, end) + AndroidUtilities.dp(16);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        background.setColor(color());
        float width = paint.measureText(text, start, end) + AndroidUtilities.dp(16);
        canvas.drawRoundRect(x, top, x + width, bottom, AndroidUtilities.dp(6), AndroidUtilities.dp(6), background);
        int color = paint.getColor();
        paint.setColor(0xffffffff);
        canvas.drawText(text, start, end, x + AndroidUtilities.dp(8), y, paint);
        paint.setColor(color);
    }
}

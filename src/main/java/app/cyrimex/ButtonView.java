/*
 * Draws one button of a button row as a rounded pill with its label centred and cut with an
 * ellipsis to fit. The row can read Label's natural and minimum widths to share space, then sets
 * label.width, which onMeasure takes together with a fixed height. The background and label
 * colours come from the button's style flags, falling back to theme colours. A tap posts a
 * DeferredAction with a ButtonRowEditor for this row and index, in mode 0 for a tap and 1 for a
 * long tap; outside an InstantPageLayout a tap does nothing.
 */
package app.cyrimex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.tgnet.tl.TL_keyboard;
import org.telegram.ui.ActionBar.Theme;

/**
 * One button of a button row: its label on a rounded background in the style's colour. A tap opens
 * the button's editor, a long tap the row's sheet.
 */
public final class ButtonView extends android.view.View {
    public final PageButtonRowView rowView;
    public final TL_keyboard.PageButton button;
    public final int index;
    public final Label label;
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The label's text and sizes; width is the width the row gives the button. */
    public static final class Label {
        public final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        public final String text;
        /**
         * The constructor sets this to naturalWidth(), and onMeasure uses it unchanged, so a
         * narrower width must be set before the next measure.
         */
        public int width;

        Label(String text) {
            this.text = text;
            paint.setTextSize(AndroidUtilities.dp(14));
            paint.setTypeface(AndroidUtilities.bold());
        }

        /** The width the whole label needs. */
        public int naturalWidth() {
            // The dp(24) added here is the same padding that onDraw subtracts before ellipsizing,
            // so at this width the full label fits.
            return (int) Math.ceil(paint.measureText(text)) + AndroidUtilities.dp(24);
        }

        /** The narrowest width: the first letters and an ellipsis. */
        public int minWidth() {
            // For example, "Subscribe" is measured as "Su…", a one-letter label as that letter
            // plus the ellipsis, and an empty label as the padding alone.
            return (int) Math.ceil(paint.measureText(text.isEmpty() ? "" : text.substring(0, Math.min(2, text.length())) + "\u2026")) + AndroidUtilities.dp(24);
        }

        /** The height. */
        public int height() {
            return AndroidUtilities.dp(38);
        }
    }

    public ButtonView(PageButtonRowView rowView, Context context, TL_keyboard.PageButton button, int index) {
        super(context);
        this.rowView = rowView;
        this.button = button;
        this.index = index;
        label = new Label(RichTextUtils.toPlainText(button.text));
        label.width = label.naturalWidth();
        updateColors();
        setOnClickListener(v -> open(0));
        setOnLongClickListener(v -> {
            open(1);
            return true;
        });
    }

    /** Opens the button's editor (0) or the row's sheet (1) after the tap. */
    public void open(int mode) {
        InstantPageLayout layout = InstantPageLayout.findLayout(rowView);
        if (layout != null) {
            post(new DeferredAction(getContext(), rowView.resourcesProvider, new ButtonRowEditor(layout, rowView.row, index), false, mode));
        }
    }

    public void updateColors() {
        TL_keyboard.RichButtonStyle style = button.style;
        // With several flags set, primary wins over danger, and danger over success; with no style
        // or no flag, the background is the theme text colour passed through multAlpha(0.1f).
        int color = style != null && style.bg_primary ? 0xff3a8fd8 : style != null && style.bg_danger ? 0xffe53935 : style != null && style.bg_success ? 0xff43a047
                : Theme.multAlpha(0.1f, Theme.getColor(Theme.key_text, rowView.resourcesProvider));
        background.setColor(color);
        // The label is white only on the three solid backgrounds, so it stays readable on the
        // faint default.
        label.paint.setColor(style != null && (style.bg_primary || style.bg_danger || style.bg_success) ? 0xffffffff : Theme.getColor(Theme.key_text, rowView.resourcesProvider));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(label.width, label.height());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius of 19dp is half the 38dp height, so both ends are full semicircles.
        float r = AndroidUtilities.dp(19);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, background);
        // Math.max stops the space left for text from going negative when the view is narrower
        // than its padding.
        CharSequence text = TextUtils.ellipsize(label.text, label.paint, Math.max(0, getWidth() - AndroidUtilities.dp(24)), TextUtils.TruncateAt.END);
        float x = (getWidth() - label.paint.measureText(text, 0, text.length())) / 2;
        // The baseline sits so that the span from ascent to descent is centred vertically.
        float y = getHeight() / 2f - (label.paint.descent() + label.paint.ascent()) / 2;
        canvas.drawText(text, 0, text.length(), x, y, label.paint);
    }
}

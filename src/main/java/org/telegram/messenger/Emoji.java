package org.telegram.messenger;

import android.graphics.Paint;
import android.text.SpannableStringBuilder;

/** Emoji in text: the app draws emoji with the text font, so replacing keeps the text and its spans. */
public class Emoji {

    /** The text with its emoji made ready to draw at the font's size; a copy the caller may edit. */
    public static CharSequence replaceEmoji(CharSequence text, Paint.FontMetricsInt fontMetrics, boolean big, Object unused, int limit) {
        return text == null ? "" : new SpannableStringBuilder(text);
    }
}

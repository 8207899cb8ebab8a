/*
 * A replacement span that reserves a square one font line high and fills it with a rounded
 * rectangle in the text's paint. It holds either a document or a document id; the other one is
 * null or 0.
 */
package org.telegram.ui.Components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import org.telegram.tgnet.TLRPC;

/** A custom emoji span: draws the emoji of a document (or of its id) over its text, one line high. */
public class CustomEmojiSpan extends ReplacementSpan {
    public final long documentId;
    public final TLRPC.Document document;
    public int cacheType;
    private final Paint.FontMetricsInt fontMetrics;

    public CustomEmojiSpan(TLRPC.Document document, Paint.FontMetricsInt fontMetrics) {
        this.document = document;
        this.documentId = 0;
        this.fontMetrics = fontMetrics;
    }

    public CustomEmojiSpan(long documentId, Paint.FontMetricsInt fontMetrics) {
        this.document = null;
        this.documentId = documentId;
        this.fontMetrics = fontMetrics;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint.FontMetricsInt metrics = fontMetrics != null ? fontMetrics : paint.getFontMetricsInt();
        // Setting fm makes the line exactly as tall as the metrics. The width equals that height,
        // so ascent -40 and descent 10 give a 50 px square.
        if (fm != null) {
            fm.ascent = fm.top = metrics.ascent;
            fm.descent = fm.bottom = metrics.descent;
        }
        return metrics.descent - metrics.ascent;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int size = getSize(paint, text, start, end, null);
        // The square sits 80% above the baseline y and 20% below it, with corners a quarter of its
        // size. For size 50 it spans y-40 to y+10 with radius 12.5.
        canvas.drawRoundRect(x, y - size * 0.8f, x + size, y + size * 0.2f, size / 4f, size / 4f, paint);
    }
}

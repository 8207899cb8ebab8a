/*
 * Handles taps on inline button spans inside a page's edit text. A plain tap moves the button to
 * its next background style and swaps a fresh ButtonSpan in over the same range, so the new style
 * is drawn. A tap flagged as a change request leaves editing mode and hands the span and its range
 * to the page delegate's button editor. The range is read before either branch, and the tap is
 * ignored when the span is not found in the text.
 */
package app.cyrimex;

import android.text.Editable;
import android.text.Spanned;

import org.telegram.messenger.SpanDrawable;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.tgnet.tl.TL_keyboard;
import org.telegram.ui.Components.EditTextEffects;

public final class ButtonSpanHandler implements ButtonSpanClickListener, ButtonSpanCallback {

    public final InstantPageLayout article;

    public ButtonSpanHandler(InstantPageLayout articleView) {
        this.article = articleView;
    }

    @Override
    public void onButtonSpanClick(PageEditText editText, ButtonSpan span, boolean changes) {
        int start = -1, end = -1;
        PageEditCallbacks callbacks = article.delegate;
        Editable editable = editText.getText();
        if (editable != null) {
            start = editable.getSpanStart(span);
            end = editable.getSpanEnd(span);
        }
        // A negative start means the span is gone from the text, and an empty range leaves nothing
        // to restyle or edit.
        if (start < 0 || end <= start)
            return;

        if (!changes) {
            TL_iv.textButton button = span.button;
            if (button != null) {
                if (article.history != null) {
                    article.history.commitNow();
                }

                // style cycles: plain -> primary -> danger -> success -> plain
                int next = 1;
                TL_keyboard.RichButtonStyle style = button.style;
                if (style != null && style.bg_primary)
                    next = 2;
                else if (style != null && style.bg_danger)
                    next = 3;
                else if (style != null && style.bg_success)
                    next = 0;

                // Example: a button with a danger background gets next = 3, so only bg_success is
                // set; a button with no style gets a new style with only bg_primary set.
                if (style == null)
                    style = new TL_keyboard.RichButtonStyle();
                style.flags = 0;
                style.bg_primary = next == 1;
                style.bg_danger = next == 2;
                style.bg_success = next == 3;
                style.link = false;
                button.style = style;

                Editable text = editText.getText();
                // The span is checked against the current text again before it is replaced,
                // because setSpan reuses the start and end read at the top.
                if (text != null && text.getSpanStart(span) >= 0) {
                    SpanDrawable drawable = span.drawable;
                    // The old drawable is unhooked from this field only when it was attached here,
                    // so a drawable bound to another field keeps its registration.
                    if (drawable != null && span.attachedText == editText) {
                        drawable.attachedView = null;
                        drawable.holder.registry.detach(editText);
                        span.attachedText = null;
                    }
                    text.removeSpan(span);
                    ButtonSpan newSpan = new ButtonSpan(button);
                    newSpan.attach(article.spanClickListener, editText, article.spanCallback);
                    text.setSpan(newSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    EditTextEffects effects = editText.effects;
                    if (effects != null) {
                        effects.invalidateEffects();
                    }
                    editText.spansChanged = true;
                    editText.invalidate();
                    editText.requestLayout();
                    editText.refresh();
                    callbacks.onContentChanged();
                }
            }
        } else {
            article.setEditingMode(false);
            callbacks.openButtonEditor(new ButtonEditRequest(article, editText, start, end, span), editText);
        }
    }
}

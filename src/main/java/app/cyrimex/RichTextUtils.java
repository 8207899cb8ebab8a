/*
 * Converts between a page's TL_iv rich-text tree and the Spannable text of an editor field.
 * fromText cuts the text at the edges of the spans it knows, turns each run into a leaf wrapped
 * once per span covering it, and joins the runs in a textConcat. toSpannable walks a tree depth
 * first, appending text and laying one span over what each node added. The flag helpers map single
 * bit flags to spans and wrappers and back, and getStyleFlags and toggleStyle apply those flags to
 * a selection.
 */
package app.cyrimex;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import java.util.TreeSet;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.AppSettings;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.Components.CustomEmojiSpan;

/**
 * Rich texts and the spannable texts of fields: the style wrappers (bold, italic, underline, strike,
 * monospace) become spans and back, links URLSpans, buttons ButtonSpans, custom emoji CustomEmojiSpan spans and
 * inline formulas FormulaSpans.
 */
public final class RichTextUtils {
    /** Style flags, one bit per wrapper: 1 bold, 2 italic, 4 underline, 8 strike, 16 monospace. */
    public static final int BOLD = 1, ITALIC = 2, UNDERLINE = 4, STRIKE = 8, MONO = 16;

    /** The style flag of a style span; 0 for any other span. */
    static int flagOf(Object span) {
        // A StyleSpan counts as BOLD whenever its style has the bold bit, so a bold-italic span
        // gives BOLD here and callers add ITALIC for it themselves; every TypefaceSpan counts as
        // MONO, whatever its family.
        return span instanceof StyleSpan ? (((StyleSpan) span).getStyle() & Typeface.BOLD) != 0 ? BOLD : ITALIC : span instanceof UnderlineSpan ? UNDERLINE
                : span instanceof StrikethroughSpan ? STRIKE : span instanceof TypefaceSpan ? MONO : 0;
    }

    static Object spanOf(int flag) {
        // Inverse of flagOf for a single flag; any other value, combined flags included, gives a
        // monospace span.
        return flag == BOLD ? new StyleSpan(Typeface.BOLD) : flag == ITALIC ? new StyleSpan(Typeface.ITALIC) : flag == UNDERLINE ? new UnderlineSpan()
                : flag == STRIKE ? new StrikethroughSpan() : new TypefaceSpan("monospace");
    }

    static TL_iv.RichText wrapperOf(int flag) {
        return flag == BOLD ? new TL_iv.textBold() : flag == ITALIC ? new TL_iv.textItalic() : flag == UNDERLINE ? new TL_iv.textUnderline()
                : flag == STRIKE ? new TL_iv.textStrike() : new TL_iv.textFixed();
    }

    private static boolean known(Object span) {
        // Only these spans cut runs and become rich text; fromText ignores all other spans on the
        // field.
        return flagOf(span) != 0 || span instanceof FormulaSpan || span instanceof CustomEmojiSpan || span instanceof ButtonSpan || span instanceof URLSpan;
    }

    public static TL_iv.RichText fromString(String text) {
        return TextUtils.isEmpty(text) ? new TL_iv.textEmpty() : new TL_iv.textPlain(text);
    }

    /** The rich text of a field's text: each run between span edges, wrapped in the styles over all of it. */
    public static TL_iv.RichText fromText(CharSequence text) {
        if (text == null || text.length() == 0) {
            return new TL_iv.textEmpty();
        }
        Spanned spanned = text instanceof Spanned ? (Spanned) text : new SpannableStringBuilder(text);
        // The edges are sorted and free of duplicates. The text length closes the last run, and 0
        // needs no entry because start begins there.
        TreeSet<Integer> edges = new TreeSet<>();
        edges.add(text.length());
        for (Object span : spanned.getSpans(0, text.length(), Object.class)) {
            if (known(span)) {
                edges.add(spanned.getSpanStart(span));
                edges.add(spanned.getSpanEnd(span));
            }
        }
        TL_iv.textConcat concat = new TL_iv.textConcat();
        int start = 0;
        // Example: "Hello world" with bold over [0, 5) gives edges {0, 5, 11}. Edge 0 makes no
        // run, then come textBold(textPlain "Hello") and textPlain " world".
        for (int end : edges) {
            if (end > start) {
                concat.texts.add(run(spanned, start, end));
            }
            start = end;
        }
        // A single run is returned bare rather than in a one-element concat; a non-empty text
        // always yields at least one run.
        return concat.texts.size() == 1 ? concat.texts.get(0) : concat;
    }

    private static TL_iv.RichText run(Spanned text, int start, int end) {
        String string = text.subSequence(start, end).toString();
        TL_iv.RichText result = new TL_iv.textPlain(string);
        for (Object span : text.getSpans(start, end, Object.class)) {
            // Only spans covering the whole run apply. Because every known span's edges are cut
            // points, a known span never covers just part of a run; the others found here only
            // touch it at an end.
            if (text.getSpanStart(span) > start || text.getSpanEnd(span) < end || !known(span)) {
                continue;
            }
            TL_iv.RichText wrapper;
            // A formula or custom emoji becomes a leaf that replaces what was built so far; spans
            // met later in this loop still wrap it, because continue skips only the wrap below.
            if (span instanceof FormulaSpan) {
                TL_iv.textMath math = new TL_iv.textMath();
                math.source = ((FormulaSpan) span).source;
                result = math;
                continue;
            } else if (span instanceof CustomEmojiSpan) {
                TL_iv.textCustomEmoji emoji = new TL_iv.textCustomEmoji();
                emoji.document_id = ((CustomEmojiSpan) span).documentId;
                emoji.alt = string;
                result = emoji;
                continue;
            } else if (span instanceof ButtonSpan) {
                TL_iv.textButton button = new TL_iv.textButton();
                button.style = ((ButtonSpan) span).button.style;
                button.type = ((ButtonSpan) span).button.type;
                wrapper = button;
            } else if (span instanceof URLSpan) {
                TL_iv.textUrl url = new TL_iv.textUrl();
                url.url = ((URLSpan) span).getURL();
                wrapper = url;
            } else {
                // A bold-italic span becomes two wrappers, textItalic first and then textBold from
                // flagOf, giving textBold(textItalic(run)).
                if (span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.BOLD_ITALIC) {
                    result = wrap(new TL_iv.textItalic(), result);
                }
                wrapper = wrapperOf(flagOf(span));
            }
            result = wrap(wrapper, result);
        }
        return result;
    }

    private static TL_iv.RichText wrap(TL_iv.RichText wrapper, TL_iv.RichText inner) {
        wrapper.text = inner;
        return wrapper;
    }

    /** The spannable text of a rich text (plain with withSpans false); null gives an empty text. */
    public static SpannableStringBuilder toSpannable(TL_iv.RichText text, Object parent, boolean withSpans) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        append(out, text, withSpans);
        return out;
    }

    private static void append(SpannableStringBuilder out, TL_iv.RichText text, boolean withSpans) {
        // start is read before this node appends anything, so its span covers only the text the
        // node and its children add.
        int start = out.length();
        Object span = null;
        if (text == null || text instanceof TL_iv.textEmpty) {
            return;
        } else if (text instanceof TL_iv.textPlain) {
            out.append(((TL_iv.textPlain) text).string == null ? "" : ((TL_iv.textPlain) text).string);
        } else if (text instanceof TL_iv.textConcat) {
            for (TL_iv.RichText part : ((TL_iv.textConcat) text).texts) {
                append(out, part, withSpans);
            }
        } else if (text instanceof TL_iv.textCustomEmoji) {
            TL_iv.textCustomEmoji emoji = (TL_iv.textCustomEmoji) text;
            // An emoji with no alt text still gets a fixed placeholder character, so its span has
            // text to lie on.
            out.append(TextUtils.isEmpty(emoji.alt) ? "\ud83d\ude00" : emoji.alt);
            span = new CustomEmojiSpan(emoji.document_id, null);
        } else if (text instanceof TL_iv.textMath) {
            String source = ((TL_iv.textMath) text).source;
            out.append(source == null ? "" : source);
            span = withSpans ? FormulaSpan.create(source, 0xff000000, AndroidUtilities.dp(AppSettings.fontSize)) : null;
        } else {
            // Any other node is a wrapper: its inner text goes in first, then one span covers all
            // of it. Wrapper types not named here, textFixed included, fall to MONO.
            append(out, text.text, withSpans);
            span = text instanceof TL_iv.textUrl ? new URLSpan(((TL_iv.textUrl) text).url) : text instanceof TL_iv.textButton ? new ButtonSpan((TL_iv.textButton) text)
                    : spanOf(text instanceof TL_iv.textBold ? BOLD : text instanceof TL_iv.textItalic ? ITALIC : text instanceof TL_iv.textUnderline ? UNDERLINE
                    : text instanceof TL_iv.textStrike ? STRIKE : MONO);
        }
        // Android rejects zero-length SPAN_EXCLUSIVE_EXCLUSIVE spans, so a wrapper around empty
        // text gets no span.
        if (withSpans && span != null && out.length() > start) {
            out.setSpan(span, start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** The plain text of a rich text; null gives "". */
    public static String toPlainText(TL_iv.RichText text) {
        return toSpannable(text, null, false).toString();
    }

    /** The style flags every character of [start, end) carries. */
    public static int getStyleFlags(int start, int end, CharSequence text) {
        int flags = 0;
        if (text instanceof Spanned && start < end) {
            Spanned spanned = (Spanned) text;
            for (Object span : spanned.getSpans(start, end, Object.class)) {
                // Only a span that alone covers all of [start, end) counts; two adjacent bold
                // spans meeting inside the range add nothing. A bold-italic span adds ITALIC next
                // to the BOLD that flagOf gives.
                if (spanned.getSpanStart(span) <= start && spanned.getSpanEnd(span) >= end) {
                    flags |= flagOf(span) | (span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.BOLD_ITALIC ? ITALIC : 0);
                }
            }
        }
        return flags;
    }

    /** Turns a style on over [start, end), or off when all of it has the style. */
    public static void toggleStyle(Spannable text, int start, int end, int flag) {
        if (start >= end) {
            return;
        }
        // Unless one span of this style already covers the whole range, a new span is laid over
        // all of it, on top of any partial spans.
        if ((getStyleFlags(start, end, text) & flag) == 0) {
            text.setSpan(spanOf(flag), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return;
        }
        // Otherwise each span with exactly this flag that overlaps the range is removed whole,
        // including any part that reaches beyond start or end.
        for (Object span : text.getSpans(start, end, Object.class)) {
            if (flagOf(span) == flag) {
                text.removeSpan(span);
            }
        }
    }
}

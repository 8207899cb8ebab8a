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

import java.util.ArrayList;
import java.util.TreeSet;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.AppSettings;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.Components.r5;

/**
 * Rich texts and the spannable text of fields: bold, italic, underline, strike and monospace
 * wrappers become spans and back, links become URLSpans, buttons ButtonSpans, custom emoji r5
 * spans and inline formulas FormulaSpans.
 */
public final class RichTextUtils {
    /** Style flags: bit 1 bold, 2 italic, 4 underline, 8 strike, 16 monospace. */
    public static final int BOLD = 1, ITALIC = 2, UNDERLINE = 4, STRIKE = 8, MONO = 16;

    public static TL_iv.RichText fromString(String text) {
        return TextUtils.isEmpty(text) ? new TL_iv.textEmpty() : new TL_iv.textPlain(text);
    }

    /** The rich text of a field's text: each run between span edges, wrapped in the styles over it. */
    public static TL_iv.RichText fromText(CharSequence text) {
        if (text == null || text.length() == 0) {
            return new TL_iv.textEmpty();
        }
        if (!(text instanceof Spanned)) {
            return new TL_iv.textPlain(text.toString());
        }
        Spanned spanned = (Spanned) text;
        TreeSet<Integer> edges = new TreeSet<>();
        edges.add(0);
        edges.add(text.length());
        for (Object span : spanned.getSpans(0, text.length(), Object.class)) {
            if (!known(span)) {
                continue;
            }
            edges.add(spanned.getSpanStart(span));
            edges.add(spanned.getSpanEnd(span));
        }
        TL_iv.textConcat concat = new TL_iv.textConcat();
        Integer start = null;
        for (int end : edges) {
            if (start != null && end > start) {
                concat.texts.add(run(spanned, start, end));
            }
            start = end;
        }
        return concat.texts.size() == 1 ? concat.texts.get(0) : concat;
    }

    private static boolean known(Object span) {
        return span instanceof FormulaSpan || span instanceof r5 || span instanceof ButtonSpan || span instanceof URLSpan
                || span instanceof StyleSpan || span instanceof UnderlineSpan || span instanceof StrikethroughSpan || span instanceof TypefaceSpan;
    }

    private static TL_iv.RichText run(Spanned text, int start, int end) {
        TL_iv.RichText result = new TL_iv.textPlain(text.subSequence(start, end).toString());
        for (Object span : text.getSpans(start, end, Object.class)) {
            if (text.getSpanStart(span) > start || text.getSpanEnd(span) < end) {
                continue;
            }
            TL_iv.RichText wrapper = null;
            if (span instanceof FormulaSpan) {
                TL_iv.textMath math = new TL_iv.textMath();
                math.source = ((FormulaSpan) span).source;
                result = math;
            } else if (span instanceof r5) {
                TL_iv.textCustomEmoji emoji = new TL_iv.textCustomEmoji();
                emoji.document_id = ((r5) span).documentId;
                emoji.alt = text.subSequence(start, end).toString();
                result = emoji;
            } else if (span instanceof ButtonSpan) {
                TL_iv.textButton source = ((ButtonSpan) span).button;
                TL_iv.textButton button = new TL_iv.textButton();
                button.style = source.style;
                button.type = source.type;
                wrapper = button;
            } else if (span instanceof URLSpan) {
                TL_iv.textUrl url = new TL_iv.textUrl();
                url.url = ((URLSpan) span).getURL();
                wrapper = url;
            } else if (span instanceof StyleSpan) {
                int style = ((StyleSpan) span).getStyle();
                if ((style & Typeface.BOLD) != 0) {
                    result = wrap(new TL_iv.textBold(), result);
                }
                if ((style & Typeface.ITALIC) != 0) {
                    wrapper = new TL_iv.textItalic();
                }
            } else if (span instanceof UnderlineSpan) {
                wrapper = new TL_iv.textUnderline();
            } else if (span instanceof StrikethroughSpan) {
                wrapper = new TL_iv.textStrike();
            } else if (span instanceof TypefaceSpan) {
                wrapper = new TL_iv.textFixed();
            }
            if (wrapper != null) {
                result = wrap(wrapper, result);
            }
        }
        return result;
    }

    private static TL_iv.RichText wrap(TL_iv.RichText wrapper, TL_iv.RichText inner) {
        wrapper.text = inner;
        return wrapper;
    }

    /** The spannable text of a rich text; null gives an empty text. */
    public static SpannableStringBuilder toSpannable(TL_iv.RichText text, Object parent, boolean withSpans) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        append(out, text, withSpans);
        return out;
    }

    private static void append(SpannableStringBuilder out, TL_iv.RichText text, boolean withSpans) {
        if (text == null || text instanceof TL_iv.textEmpty) {
            return;
        }
        if (text instanceof TL_iv.textPlain) {
            String s = ((TL_iv.textPlain) text).string;
            out.append(s == null ? "" : s);
            return;
        }
        if (text instanceof TL_iv.textConcat) {
            for (TL_iv.RichText part : ((TL_iv.textConcat) text).texts) {
                append(out, part, withSpans);
            }
            return;
        }
        int start = out.length();
        if (text instanceof TL_iv.textCustomEmoji) {
            TL_iv.textCustomEmoji emoji = (TL_iv.textCustomEmoji) text;
            out.append(emoji.alt == null || emoji.alt.isEmpty() ? "\ud83d\ude00" : emoji.alt);
            if (withSpans) {
                out.setSpan(new r5(emoji.document_id, null), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return;
        }
        if (text instanceof TL_iv.textMath) {
            String source = ((TL_iv.textMath) text).source;
            out.append(source == null ? "" : source);
            FormulaSpan span = withSpans ? FormulaSpan.create(source, 0xff000000, AndroidUtilities.dp(AppSettings.fontSize)) : null;
            if (span != null) {
                out.setSpan(span, start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return;
        }
        append(out, text.text, withSpans);
        if (!withSpans || out.length() == start) {
            return;
        }
        Object span = null;
        if (text instanceof TL_iv.textBold) {
            span = new StyleSpan(Typeface.BOLD);
        } else if (text instanceof TL_iv.textItalic) {
            span = new StyleSpan(Typeface.ITALIC);
        } else if (text instanceof TL_iv.textUnderline) {
            span = new UnderlineSpan();
        } else if (text instanceof TL_iv.textStrike) {
            span = new StrikethroughSpan();
        } else if (text instanceof TL_iv.textFixed) {
            span = new TypefaceSpan("monospace");
        } else if (text instanceof TL_iv.textUrl) {
            span = new URLSpan(((TL_iv.textUrl) text).url);
        } else if (text instanceof TL_iv.textButton) {
            span = new ButtonSpan((TL_iv.textButton) text);
        }
        if (span != null) {
            out.setSpan(span, start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** The plain text of a rich text; null gives "". */
    public static String toPlainText(TL_iv.RichText text) {
        return toSpannable(text, null, false).toString();
    }

    /** The style flags every character of [start, end) carries. */
    public static int getStyleFlags(int start, int end, CharSequence text) {
        if (!(text instanceof Spanned) || start >= end) {
            return 0;
        }
        Spanned spanned = (Spanned) text;
        int flags = 0;
        for (Object span : spanned.getSpans(start, end, Object.class)) {
            if (spanned.getSpanStart(span) > start || spanned.getSpanEnd(span) < end) {
                continue;
            }
            if (span instanceof StyleSpan) {
                int style = ((StyleSpan) span).getStyle();
                flags |= ((style & Typeface.BOLD) != 0 ? BOLD : 0) | ((style & Typeface.ITALIC) != 0 ? ITALIC : 0);
            } else if (span instanceof UnderlineSpan) {
                flags |= UNDERLINE;
            } else if (span instanceof StrikethroughSpan) {
                flags |= STRIKE;
            } else if (span instanceof TypefaceSpan) {
                flags |= MONO;
            }
        }
        return flags;
    }

    /** Turns a style on over [start, end) of the field's text, or off when it is on over all of it. */
    public static void toggleStyle(Spannable text, int start, int end, int flag) {
        if (start >= end) {
            return;
        }
        boolean on = (getStyleFlags(start, end, text) & flag) != 0;
        ArrayList<Object> spans = new ArrayList<>();
        for (Object span : text.getSpans(start, end, Object.class)) {
            if (flag == BOLD && span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.BOLD
                    || flag == ITALIC && span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.ITALIC
                    || flag == UNDERLINE && span instanceof UnderlineSpan || flag == STRIKE && span instanceof StrikethroughSpan
                    || flag == MONO && span instanceof TypefaceSpan) {
                spans.add(span);
            }
        }
        if (on) {
            for (Object span : spans) {
                text.removeSpan(span);
            }
            return;
        }
        Object span = flag == BOLD ? new StyleSpan(Typeface.BOLD) : flag == ITALIC ? new StyleSpan(Typeface.ITALIC)
                : flag == UNDERLINE ? new UnderlineSpan() : flag == STRIKE ? new StrikethroughSpan() : new TypefaceSpan("monospace");
        text.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}

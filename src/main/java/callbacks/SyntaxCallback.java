package callbacks;

import android.text.SpannableString;
import android.text.Spanned;

import highlight.HighlightCallback;
import tasks.UiRunnable;

import org.telegram.messenger.AndroidUtilities;

/** Kind 18: colours the text by the engine's marks and hands it to the UI thread. */
public final class SyntaxCallback {
    private static final int[] COLORS = {0, 0xff7b30d0, 0xff2a8a2a, 0xff1a5fb4, 0xff888888};
    public final int kind;
    public final SpannableString text;
    public final HighlightCallback callback;

    public SyntaxCallback(int kind, SpannableString text, HighlightCallback callback) {
        this.kind = kind;
        this.text = text;
        this.callback = callback;
    }

    /** Marks as triples of start, end and kind (SyntaxEngine's). */
    public void onMarks(int[] marks) {
        for (int i = 0; i + 2 < marks.length; i += 3) {
            text.setSpan(new HighlightCallback.Mark(COLORS[marks[i + 2]]), marks[i], marks[i + 1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        AndroidUtilities.runOnUIThread(new UiRunnable(20, callback, text));
    }
}

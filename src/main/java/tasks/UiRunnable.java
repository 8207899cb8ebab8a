package tasks;

import android.text.SpannableString;

import highlight.HighlightCallback;

/** Kind 20: delivers highlighted text to its callback (posted to the UI thread). */
public final class UiRunnable implements Runnable {
    public final int kind;
    public final HighlightCallback callback;
    public final SpannableString text;

    public UiRunnable(int kind, HighlightCallback callback, SpannableString text) {
        this.kind = kind;
        this.callback = callback;
        this.text = text;
    }

    @Override
    public void run() {
        callback.onResult(text);
    }
}

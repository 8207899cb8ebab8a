package app.cyrimex;

/** Told of a tap on a button in text; changes is true for a tap that edits the button. */
public interface ButtonSpanClickListener {
    void onButtonSpanClick(PageEditText editText, ButtonSpan span, boolean changes);
}

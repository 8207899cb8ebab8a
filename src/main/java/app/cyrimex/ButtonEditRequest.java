package app.cyrimex;

/** A request to edit the button of a text range: the page, the field, the range and the span. */
public final class ButtonEditRequest {
    public final InstantPageLayout layout;
    public final PageEditText editText;
    public final int start, end;
    public final ButtonSpan span;

    public ButtonEditRequest(InstantPageLayout layout, PageEditText editText, int start, int end, ButtonSpan span) {
        this.layout = layout;
        this.editText = editText;
        this.start = start;
        this.end = end;
        this.span = span;
    }
}

package app.cyrimex;

/** The owner of the buttons in a page's text. */
public interface ButtonSpanCallback {
}

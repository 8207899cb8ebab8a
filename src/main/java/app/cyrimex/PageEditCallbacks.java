package app.cyrimex;

/** What the page tells its screen and asks of it. */
public interface PageEditCallbacks {
    void onContentChanged();

    void onHistoryChanged();

    /** Shows a bottom panel: 1 insert, 3 photo, 6 file. */
    void showPanel(int panel);

    void openButtonEditor(ButtonEditRequest request, PageEditText editText);

    /** The text selection changed. */
    void update();

    /** A menu over the view. */
    org.telegram.ui.Components.OptionsMenu createOptions(android.view.View view);

    /** Opens an editor of the page's editingBlock: 0 the media group's (a photo pick adds to it). */
    void openEditor(int type);
}

package app.cyrimex;

/** One field of a PageLayer: its key (a table cell) and the field. */
public final class CellEntry {
    public final Object key;
    public final PageEditText editText;

    public CellEntry(Object key, PageEditText editText) {
        this.key = key;
        this.editText = editText;
    }
}

package app.cyrimex;

/** A row that holds several fields (a table): its row, its title field and its entries. */
public interface PageLayer {
    BlockState getRow();

    android.view.View getTitleEditText();

    CellEntry findEntry(PageEditText editText);

    int indexOf(Object key);
}

package app.cyrimex;

import android.text.Editable;

/** A table cell editor's listener: the text goes into the cell, a selection to the table's controller and the history. */
public final class TableCellListener implements PageEditorCallback {
    public final BlockSelectionLayer table;
    public final PageTableCellView cellView;

    public TableCellListener(BlockSelectionLayer table, PageTableCellView cellView) {
        this.table = table;
        this.cellView = cellView;
    }

    @Override
    public boolean onEditStart(PageEditText editText) {
        return true;
    }

    @Override
    public void onEditDone(PageEditText editText) {
    }

    @Override
    public void onEditCancelled() {
    }

    @Override
    public void onEditRange(PageEditText editText, int start, int end) {
        table.controller.onCellSelection(editText, start, end);
        InstantPageLayout layout = InstantPageLayout.findLayout(table);
        if (layout != null && layout.history != null) {
            layout.history.onSelectionChanged(start, end);
        }
    }

    @Override
    public void onTextChanged(CharSequence text) {
        cellView.cell.text = RichTextUtils.fromText(text);
        InstantPageLayout layout = InstantPageLayout.findLayout(table);
        if (layout != null) {
            layout.onTextCommitted(table.row);
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
    }

    @Override
    public void onItemSelected(PageEditText editText) {
    }

    @Override
    public void onEditableChanged(Editable editable) {
    }

    @Override
    public boolean canEdit(PageEditText editText) {
        return true;
    }

    @Override
    public boolean hasActiveEdit() {
        return false;
    }

    @Override
    public boolean setEditable(boolean editable) {
        return editable;
    }
}

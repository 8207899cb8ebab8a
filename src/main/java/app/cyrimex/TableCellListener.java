package app.cyrimex;

/** A table cell field's listener: its text goes into the cell; a selection goes to the table's controller too. */
public final class TableCellListener extends FieldListener {
    public final BlockSelectionLayer table;
    public final PageTableCellView cellView;

    public TableCellListener(BlockSelectionLayer table, PageTableCellView cellView) {
        this.table = table;
        this.cellView = cellView;
    }

    @Override
    public void onEditRange(PageEditText editText, int start, int end) {
        table.controller.onCellSelection(editText, start, end);
        super.onEditRange(editText, start, end);
    }

    @Override
    public void onTextChanged(CharSequence text) {
        cellView.cell.text = RichTextUtils.fromText(text);
        InstantPageLayout layout = InstantPageLayout.findLayout(table);
        if (layout != null) {
            layout.onTextCommitted(table.row);
        }
    }
}

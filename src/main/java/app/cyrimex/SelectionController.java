package app.cyrimex;

/**
 * Keeps a table's cell selection and a text selection inside a cell apart: while cells are
 * selected, a text selection made in a cell collapses to its end.
 */
public final class SelectionController {
    public final BlockSelectionLayer selectionLayer;

    public SelectionController(BlockSelectionLayer selectionLayer) {
        this.selectionLayer = selectionLayer;
    }

    public void onCellSelection(PageEditText field, int start, int end) {
        InstantPageLayout layout = InstantPageLayout.findLayout(selectionLayer);
        if (selectionLayer.ignoreSelectionChange || layout == null || selectionLayer.selectedCells.isEmpty() || start == end || field.getLayout() == null) {
            return;
        }
        int line = field.getLayout().getLineForOffset(end);
        field.post(new SelectionRestoreTask(this, field, end, layout.inputView, line, line));
    }
}

package listeners;

import app.cyrimex.FieldListener;
import app.cyrimex.InstantPageLayout;
import app.cyrimex.PageEditText;
import app.cyrimex.RichTextEditCell;

/** A field's listener for its cell; kind 3 serves a rich text row: text is committed to the page, Enter splits the row. */
public final class CellListener extends FieldListener {
    public final Object owner;
    public final int kind;

    public CellListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onEditDone(PageEditText editText) {
        InstantPageLayout layout = InstantPageLayout.findLayout(editText);
        if (kind == 3 && layout != null) {
            layout.splitRow(((RichTextEditCell) owner).row, editText);
        }
    }

    @Override
    public void onTextChanged(CharSequence text) {
        RichTextEditCell cell = (RichTextEditCell) owner;
        InstantPageLayout layout = InstantPageLayout.findLayout(cell);
        if (kind == 3 && layout != null) {
            cell.commitText();
            layout.onTextCommitted(cell.row);
            cell.scheduleHighlight(cell.row);
        }
    }
}

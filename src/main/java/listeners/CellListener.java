package listeners;

import android.text.Editable;

import app.cyrimex.InstantPageLayout;
import app.cyrimex.PageEditText;
import app.cyrimex.PageEditorCallback;
import app.cyrimex.RichTextEditCell;

/**
 * A field's listener for its cell. Kind 3 serves a rich text row: a text change is committed to the
 * page, a selection change goes to the history, Enter splits the row.
 */
public final class CellListener implements PageEditorCallback {
    public final Object owner;
    public final int kind;

    public CellListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    private InstantPageLayout layout() {
        return InstantPageLayout.findLayout((RichTextEditCell) owner);
    }

    @Override
    public boolean onEditStart(PageEditText editText) {
        return true;
    }

    @Override
    public void onEditDone(PageEditText editText) {
        InstantPageLayout layout = layout();
        if (kind == 3 && layout != null) {
            layout.splitRow(((RichTextEditCell) owner).row, editText);
        }
    }

    @Override
    public void onEditCancelled() {
    }

    @Override
    public void onEditRange(PageEditText editText, int start, int end) {
        InstantPageLayout layout = layout();
        if (kind == 3 && layout != null && layout.history != null) {
            layout.history.onSelectionChanged(start, end);
        }
    }

    @Override
    public void onTextChanged(CharSequence text) {
        InstantPageLayout layout = layout();
        if (kind == 3 && layout != null) {
            RichTextEditCell cell = (RichTextEditCell) owner;
            cell.commitText();
            layout.onTextCommitted(cell.row);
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

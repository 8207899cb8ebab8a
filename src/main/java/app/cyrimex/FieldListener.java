/*
 * Gives every PageEditorCallback method a default, so subclasses override only what they need.
 * Edits are allowed, no edit counts as active, and setEditable returns its argument. The one
 * default with work reports selection ranges to the page's history.
 */
package app.cyrimex;

import android.text.Editable;

/** A field listener that hears nothing; each kind of field overrides what it needs. */
public abstract class FieldListener implements PageEditorCallback {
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
        // The selection change is ignored for a field outside a page, and for a page whose history
        // setBlocks hasn't created yet.
        InstantPageLayout layout = InstantPageLayout.findLayout(editText);
        if (layout != null && layout.history != null) {
            layout.history.onSelectionChanged(start, end);
        }
    }

    @Override
    public void onTextChanged(CharSequence text) {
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

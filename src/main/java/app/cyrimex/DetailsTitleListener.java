package app.cyrimex;

import android.text.Editable;

/** A details title's listener: the text becomes the title, a selection goes to the history. */
public final class DetailsTitleListener implements PageEditorCallback {
    public final DetailsTitleView view;

    public DetailsTitleListener(DetailsTitleView view) {
        this.view = view;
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
        InstantPageLayout layout = InstantPageLayout.findLayout(view);
        if (layout != null && layout.history != null) {
            layout.history.onSelectionChanged(start, end);
        }
    }

    @Override
    public void onTextChanged(CharSequence text) {
        InstantPageLayout layout = InstantPageLayout.findLayout(view);
        if (layout != null && view.row != null && view.row.block instanceof org.telegram.tgnet.tl.TL_iv.pageBlockDetails) {
            ((org.telegram.tgnet.tl.TL_iv.pageBlockDetails) view.row.block).title = RichTextUtils.fromText(text);
            layout.onTextCommitted(view.row);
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

/*
 * Writes each text change of a details title into its row's pageBlockDetails, then commits the
 * row; the change is dropped outside a page or for another block.
 */
package app.cyrimex;

import org.telegram.tgnet.tl.TL_iv;

/** A details title's listener: its text becomes the title. */
public final class DetailsTitleListener extends FieldListener {
    public final DetailsTitleView view;

    public DetailsTitleListener(DetailsTitleView view) {
        this.view = view;
    }

    @Override
    public void onTextChanged(CharSequence text) {
        InstantPageLayout layout = InstantPageLayout.findLayout(view);
        if (layout != null && view.row != null && view.row.block instanceof TL_iv.pageBlockDetails) {
            ((TL_iv.pageBlockDetails) view.row.block).title = RichTextUtils.fromText(text);
            // For this non-text block, onTextCommitted only schedules a history step and tells the
            // delegate.
            layout.onTextCommitted(view.row);
        }
    }
}

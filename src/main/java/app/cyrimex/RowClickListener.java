package app.cyrimex;

import android.view.View;

/** Clicks of a button row: kind 0 (the add button) and kind 1 (the hint of an empty row) open the editor of a new button. */
public final class RowClickListener implements View.OnClickListener {
    public final PageButtonRowView rowView;
    public final int kind;

    public RowClickListener(PageButtonRowView rowView, int kind) {
        this.rowView = rowView;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        InstantPageLayout layout = InstantPageLayout.findLayout(rowView);
        if (layout == null || rowView.row == null) {
            return;
        }
        int index = rowView.buttonViews.size();
        rowView.post(new DeferredAction(rowView.getContext(), rowView.resourcesProvider, new ButtonRowEditor(layout, rowView.row, index), kind == 1, 0));
    }
}

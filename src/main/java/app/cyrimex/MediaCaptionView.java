/*
 * Shows the caption of the row held by its cell in a padded text view, hidden when the row has
 * none, and offers that text to text selection. bind has to run again whenever the cell's row
 * changes. collectRegions reports the laid-out text with its position.
 */
package app.cyrimex;

import android.content.Context;
import android.text.Layout;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.Cells.SelectableRegionsProvider;

/** The caption under a media row: the cell of the row whose caption it shows. */
public class MediaCaptionView extends FrameLayout implements SelectableRegionsProvider {
    public BlockRowView captionCell;
    public final TextView textView;

    public MediaCaptionView(Context context, BlockRowView captionCell) {
        super(context);
        this.captionCell = captionCell;
        textView = new TextView(context);
        textView.setTextSize(14);
        textView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(4), AndroidUtilities.dp(16), AndroidUtilities.dp(4));
        addView(textView);
    }

    /** Shows the bound row's caption; nothing when it has none. */
    public void bind() {
        BlockState row = captionCell.getRow();
        // An unbound cell counts as having no caption. GONE then leaves the text out of measuring,
        // so the caption takes no height.
        boolean has = row != null && BlockContainerView.hasCaption(row.block);
        textView.setText(has ? RichTextUtils.toSpannable(BlockContainerView.getCaption(row.block), null, true) : "");
        textView.setVisibility(has ? VISIBLE : GONE);
    }

    @Override
    public void collectRegions(ArrayList out) {
        Layout layout = textView.getLayout();
        // Nothing is added before the text has a layout or while it is hidden. The position is in
        // the parent's coordinates: this view's offset plus the text's padding.
        if (layout != null && textView.getVisibility() == VISIBLE) {
            out.add(new CaptionTextPosition(this, layout, getLeft() + textView.getPaddingLeft(), getTop() + textView.getPaddingTop()));
        }
    }
}

/*
 * Builds and binds the title row of a collapsible details block in the block list. The static
 * initializer registers one instance with BlockViewFactory when the class loads. createView makes
 * a DetailsTitleView, and bindView points it at the row's BlockState and delegate, then syncs the
 * arrow, the bold default and the title text from the pageBlockDetails.
 */
package app.cyrimex;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;

import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.ActionBar.Theme.ResourcesProvider;
import org.telegram.ui.Components.BindContext;
import org.telegram.ui.Components.BlockItem;
import org.telegram.ui.Components.BlockListView;
import org.telegram.ui.Components.BlockViewFactory;
import org.telegram.ui.Components.ItemEventsDelegate;

public final class DetailsBlockFactory extends BlockViewFactory {

    static {
        BlockViewFactory.register(new DetailsBlockFactory());
    }

    @Override
    public View createView(Context context, BlockListView listView, int currentAccount, ResourcesProvider resourcesProvider) {
        return new DetailsTitleView(context, resourcesProvider);
    }

    @Override
    public void bindView(View view, BlockItem item, boolean last, ItemEventsDelegate eventsDelegate, BindContext bindContext) {
        DetailsTitleView titleView = (DetailsTitleView)view;
        // The item must carry a BlockState payload and a PageCellDelegate extra; other types fail
        // these casts.
        BlockState row = (BlockState)item.payload;
        PageCellDelegate selectionHolder = (PageCellDelegate)item.extra;

        PageEditText editText = titleView.editText;

        // Compare before titleView.row is overwritten; otherwise a recycled view showing another row
        // would not be detected.
        boolean rowChanged = titleView.row != row;
        titleView.row = row;
        titleView.selectionHolder = selectionHolder;

        TL_iv.PageBlock block = row.block;
        if (block instanceof TL_iv.pageBlockDetails) {
            TL_iv.pageBlockDetails details = (TL_iv.pageBlockDetails)block;
            // Arrow progress is 0 for an open block and 1 for a closed one.
            titleView.arrowDrawable.setAnimationProgress(details.open ? 0.0f : 1.0f);
            SpannableStringBuilder text = RichTextUtils.toSpannable(details.title, null, true);
            // the bold default is worked out once per row
            if (!row.autoBoldResolved) {
                // Example: a title that is bold over its whole length gives autoBold true, while
                // one containing a plain word gives false, and the value then sticks for this row.
                row.autoBoldResolved = true;
                // An empty title counts as bold; otherwise the BOLD flag over the whole text decides.
                row.autoBold = text.length() == 0 || (RichTextUtils.getStyleFlags(0, text.length(), text) & RichTextUtils.BOLD) != 0;
            }
            editText.setAutoBold(row.autoBold);
            // Text is rewritten only for a new row or when the shown plain text differs from the
            // block's title, so rebinding the same unchanged row leaves the field as it is.
            if (rowChanged || !String.valueOf(editText.getText()).equals(RichTextUtils.toPlainText(details.title))) {
                editText.setTextSilently(text);
                editText.refresh();
            }
        }
    }

    @Override
    public boolean isClickable() {
        return false;
    }
}

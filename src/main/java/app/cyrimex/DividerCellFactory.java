/*
 * Supplies the list cells for divider rows: createView builds a DividerView, bindView hands it the
 * row's BlockState, and the cells are not clickable.
 */
package app.cyrimex;

import android.content.Context;
import android.view.View;

import org.telegram.ui.Components.BlockViewFactory;
import org.telegram.ui.Components.BlockItem;
import org.telegram.ui.Components.ItemEventsDelegate;
import org.telegram.ui.Components.BlockListView;
import org.telegram.ui.Components.BindContext;

public final class DividerCellFactory extends BlockViewFactory {
    /**
     * Assigned 0 in the static initializer, before the instance is registered.
     */
    public static final int viewType;

    static {
        viewType = 0;
        // One instance registers itself through BlockViewFactory.register when the class is loaded.
        BlockViewFactory.register(new DividerCellFactory());
    }

    @Override // org.telegram.ui.Components.BlockViewFactory
    public final void bindView(View view, BlockItem item, boolean last, ItemEventsDelegate eventsDelegate, BindContext bindContext) {
        // The cast assumes that the view was built by this factory's createView.
        DividerView dividerView = (DividerView) view;
        // item.payload must be a BlockState here, or the cast throws.
        dividerView.row = (BlockState) item.payload;
    }

    @Override // org.telegram.ui.Components.BlockViewFactory
    public final View createView(Context context, BlockListView listView, int currentAccount, org.telegram.ui.ActionBar.Theme.ResourcesProvider resourcesProvider) {
        return new DividerView(context, resourcesProvider);
    }

    @Override // org.telegram.ui.Components.BlockViewFactory
    public final boolean isClickable() {
        return false;
    }
}

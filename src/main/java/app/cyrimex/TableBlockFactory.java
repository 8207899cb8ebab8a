/*
 * Supplies the views for table rows and fills each one from its BlockState when the list binds it.
 */
package app.cyrimex;

import android.content.Context;
import android.view.View;

import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.BindContext;
import org.telegram.ui.Components.BlockItem;
import org.telegram.ui.Components.BlockListView;
import org.telegram.ui.Components.BlockViewFactory;
import org.telegram.ui.Components.ItemEventsDelegate;

/** Table rows: a BlockSelectionLayer of cell editors. */
public final class TableBlockFactory extends BlockViewFactory {

    static {
        // Registration runs once, when this class is initialized, and makes the factory known to
        // BlockViewFactory.
        BlockViewFactory.register(new TableBlockFactory());
    }

    @Override
    public View createView(Context context, BlockListView listView, int currentAccount, Theme.ResourcesProvider resourcesProvider) {
        return new BlockSelectionLayer(context, resourcesProvider);
    }

    /**
     * The view must come from createView, and item.payload must be a BlockState, or the casts
     * throw.
     */
    @Override
    public void bindView(View view, BlockItem item, boolean last, ItemEventsDelegate eventsDelegate, BindContext bindContext) {
        ((BlockSelectionLayer) view).bind((BlockState) item.payload);
    }
}

/*
 * Registers a view factory for formula rows when the class loads. Each bound row opens the formula
 * editor when tapped, prefilled with the row's current source. The editor's callback is built
 * around the page fragment and the math block, so the edited source comes back to that block.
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

/** Math rows: a MathBlockView; a tap opens the formula editor on the row. */
public final class MathBlockFactory extends BlockViewFactory {

    static {
        // Runs once, when the class is first loaded. Until something loads this class, no math
        // factory is registered.
        BlockViewFactory.register(new MathBlockFactory());
    }

    @Override
    public View createView(Context context, BlockListView listView, int currentAccount, Theme.ResourcesProvider resourcesProvider) {
        return new MathBlockView(context, resourcesProvider);
    }

    @Override
    public void bindView(View view, BlockItem item, boolean last, ItemEventsDelegate eventsDelegate, BindContext bindContext) {
        MathBlockView mathView = (MathBlockView) view;
        // The item must carry a BlockState payload and a PageCellDelegate extra, or these casts
        // throw ClassCastException.
        BlockState row = (BlockState) item.payload;
        PageCellDelegate host = (PageCellDelegate) item.extra;
        mathView.bind(row, host);
        // The listener is set again on every bind, so a recycled view opens the row it is bound to
        // now.
        mathView.setOnClickListener(v -> {
            org.telegram.tgnet.tl.TL_iv.pageBlockMath math = (org.telegram.tgnet.tl.TL_iv.pageBlockMath) row.block;
            PageEditorFragment fragment = (PageEditorFragment) host.pageLayout.fragment;
            MathEditorDialog.show(v.getContext(), math.source, new actions.ValueCallback(21, fragment, math), host.pageLayout.mathResourcesProvider);
        });
    }
}

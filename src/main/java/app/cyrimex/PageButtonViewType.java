/*
 * Registers, when the class loads, a BlockViewFactory for button rows. It creates
 * PageButtonRowView cells on a RoundBackgroundDrawable filled with the cell background color.
 * Binding hands each cell a BlockState payload and a PageCellDelegate extra.
 */
package app.cyrimex;

import android.content.Context;
import android.view.View;

import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.BlockViewFactory;
import org.telegram.ui.Components.BlockItem;
import org.telegram.ui.Components.ItemEventsDelegate;
import org.telegram.ui.Components.BlockListView;
import org.telegram.ui.Components.BindContext;

public final class PageButtonViewType
extends BlockViewFactory {

	public static final int TYPE;

	static {
		TYPE = 0;
		// The static block registers one instance with BlockViewFactory.register when the class is first loaded.
		BlockViewFactory.register(new PageButtonViewType());
	}

	@Override
	public View createView(Context context, BlockListView listView, int currentAccount, Theme.ResourcesProvider resourcesProvider) {
		// currentAccount becomes the row view's viewType argument.
		PageButtonRowView cell = new PageButtonRowView(currentAccount, context, resourcesProvider);
		cell.setBackground(new RoundBackgroundDrawable(Theme.getColor(Theme.key_cellBackground, resourcesProvider)));
		return cell;
	}

	@Override
	public void bindView(View view, BlockItem item, boolean last, ItemEventsDelegate eventsDelegate, BindContext bindContext) {
		PageButtonRowView cell = (PageButtonRowView) view;
		BlockState row = (BlockState) item.payload;
		PageCellDelegate delegate = (PageCellDelegate) item.extra;
		// row and delegate are set before bindRow and rebuildButtons, which read row.
		cell.row = row;
		cell.delegate = delegate;
		cell.bindRow(row);
		cell.rebuildButtons();
	}

	@Override
	public boolean isClickable() {
		// Reports cells as not clickable as a whole, leaving clicks to the child views.
		return false;
	}
}

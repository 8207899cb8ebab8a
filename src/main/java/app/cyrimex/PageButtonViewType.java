package app.cyrimex;

import android.content.Context;
import android.view.View;

import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.f41;
import org.telegram.ui.Components.g41;
import org.telegram.ui.Components.u41;
import org.telegram.ui.Components.vj0;
import org.telegram.ui.Components.z41;

public final class PageButtonViewType
extends f41 {

	public static final int TYPE;

	static {
		TYPE = 0;
		// The static block registers one instance with f41.h when the class is first loaded.
		f41.h(new PageButtonViewType());
	}

	@Override
	public View d(Context context, vj0 recyclerListView, int currentAccount, Theme.ResourcesProvider resourcesProvider) {
		PageButtonRowView cell = new PageButtonRowView(currentAccount, context, resourcesProvider);
		cell.setBackground(new RoundBackgroundDrawable(Theme.getColor(Theme.d6, resourcesProvider)));
		return cell;
	}

	@Override
	public void b(View view, g41 item, boolean divider, u41 sections, z41 divideIntoGroups) {
		PageButtonRowView row = (PageButtonRowView) view;
		BlockState block = (BlockState) item.G;
		ButtonData buttonRow = (ButtonData) item.H;
		row.block = block;
		row.buttonRow = buttonRow;
		row.bindBlock(block);
		row.rebuildButtons();
	}

	@Override
	public boolean f() {
		return false;
	}
}

package app.cyrimex;

import android.content.Context;
import android.view.View;

import org.telegram.ui.Components.f41;
import org.telegram.ui.Components.g41;
import org.telegram.ui.Components.u41;
import org.telegram.ui.Components.vj0;
import org.telegram.ui.Components.z41;

/**
 * Cell type for divider rows in the block list.
 */
public final class DividerCellFactory extends f41 {
    public static final int viewType;

    static {
        viewType = 0;
        // One instance registers itself through f41.h when the class is loaded.
        f41.h(new DividerCellFactory());
    }

    @Override // org.telegram.ui.Components.f41
    public final void b(View view, g41 item, boolean divider, u41 adapter, z41 divPtr) {
        DividerView dividerView = (DividerView) view;
        // item.G must be a BlockState here, or the cast throws.
        dividerView.row = (BlockState) item.G;
    }

    @Override // org.telegram.ui.Components.f41
    public final View d(Context context, vj0 listView, int stateId, org.telegram.ui.ActionBar.g6_2 themeDelegate) {
        return new DividerView(context, themeDelegate);
    }

    @Override // org.telegram.ui.Components.f41
    public final boolean f() {
        return false;
    }
}

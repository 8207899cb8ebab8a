package app.cyrimex;

import android.content.Context;
import android.widget.FrameLayout;

/** A row shown as one unit whose fields are not text rows (a table). */
public class PageAtomView extends FrameLayout {
    public BlockState row;

    public PageAtomView(Context context) {
        super(context);
    }

    public BlockState getRow() {
        return row;
    }
}

package app.cyrimex;

import android.content.Context;
import android.widget.FrameLayout;

/** A cell of the page list that shows one row. */
public class BlockRowView extends FrameLayout {
    public BlockState row;

    public BlockRowView(Context context) {
        super(context);
    }

    public BlockState getRow() {
        return row;
    }
}

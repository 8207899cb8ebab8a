package tabrow;

import android.content.Context;
import android.view.View;

/** A row of tabs with one selected. */
public class TabRowView extends View {
    public static int currentMode;
    public int selected;

    public TabRowView(Context context) {
        super(context);
    }

    public void select(int position) {
        selected = position;
        invalidate();
    }
}

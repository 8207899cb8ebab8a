/*
 * A FrameLayout whose only child, added at construction, is the TabRowView kept in tabRow.
 */
package tabrow;

import android.content.Context;
import android.widget.FrameLayout;

/** Holds a tab row. */
public class TabRowContainer extends FrameLayout {
    public final TabRowView tabRow;

    public TabRowContainer(Context context) {
        super(context);
        addView(tabRow = new TabRowView(context));
    }
}

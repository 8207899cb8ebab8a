/*
 * Wraps an already laid-out text of a view, with its offset, as a SelectableRegion that always
 * reports row 0 and takes its text straight from the layout.
 */
package app.cyrimex;

import android.graphics.Rect;
import android.text.Layout;
import android.view.View;

import org.telegram.ui.Cells.SelectableRegion;

/** A text layout of a view at (x, y), row 0, as a selectable region. */
public final class TextLayoutRegion implements SelectableRegion {
    public final View view;
    public final Layout layout;
    public final int x, y;

    public TextLayoutRegion(View view, Layout layout, int x, int y) {
        this.view = view;
        this.layout = layout;
        this.x = x;
        this.y = y;
    }

    @Override
    public Layout getLayout() {
        return layout;
    }

    @Override
    public Rect getRect() {
        // No bounding rect or prefix is supplied; callers get null for both.
        return null;
    }

    @Override
    public CharSequence getPrefix() {
        return null;
    }

    @Override
    public int getRow() {
        return 0;
    }

    @Override
    public CharSequence getText() {
        // The text is the layout's own, so it matches whatever the layout was built from.
        return layout.getText();
    }

    @Override
    public int getX() {
        return x;
    }

    @Override
    public int getY() {
        return y;
    }
}

package app.cyrimex;

import android.graphics.Rect;
import android.text.Layout;
import android.view.View;

import org.telegram.ui.Cells.t9_2;

/** A text layout of a view at (x, y), row 0, as a selectable region. */
public final class TextLayoutRegion implements t9_2 {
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
    public Layout a() {
        return layout;
    }

    @Override
    public Rect c() {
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

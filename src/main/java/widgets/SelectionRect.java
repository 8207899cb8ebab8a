/*
 * Wraps one fixed Rect as a SelectableRegion with no text layout: getRect, getX and getY read the
 * rectangle, while the text getters give null, an empty string or row 0.
 */
package widgets;

import android.graphics.Rect;
import android.text.Layout;

import org.telegram.ui.Cells.SelectableRegion;

/** A selectable region that is one rectangle, not text (a formula). */
public final class SelectionRect implements SelectableRegion {
    public final Rect rect;

    private SelectionRect(Rect rect) {
        this.rect = rect;
    }

    /**
     * Copies the four edges into a new Rect held by this region; Rect's fields stay public and
     * mutable, so holders of the field can still move it.
     */
    public static SelectionRect of(int left, int top, int right, int bottom) {
        return new SelectionRect(new Rect(left, top, right, bottom));
    }

    @Override
    public Layout getLayout() {
        return null;
    }

    @Override
    public Rect getRect() {
        return rect;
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
        return "";
    }

    @Override
    public int getX() {
        return rect.left;
    }

    @Override
    public int getY() {
        return rect.top;
    }
}

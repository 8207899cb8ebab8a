package org.telegram.ui.Cells;

import android.graphics.Rect;
import android.text.Layout;

/** A selectable text region of a cell: its layout (or rectangle), where it sits, and its row. */
public interface SelectableRegion {
    Layout getLayout();

    Rect getRect();

    CharSequence getPrefix();

    int getRow();

    CharSequence getText();

    int getX();

    int getY();
}

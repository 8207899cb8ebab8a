package org.telegram.ui.Cells;

import java.util.ArrayList;

/** A cell that shows selectable text: it lists its regions (t9_2) in its own coordinates. */
public interface SelectableRegionsProvider {
    void collectRegions(ArrayList out);
}

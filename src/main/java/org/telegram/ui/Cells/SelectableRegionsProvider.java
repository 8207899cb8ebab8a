package org.telegram.ui.Cells;

import java.util.ArrayList;

/** A cell that shows selectable text: it lists its regions in its own coordinates. */
public interface SelectableRegionsProvider {
    void collectRegions(ArrayList out);
}

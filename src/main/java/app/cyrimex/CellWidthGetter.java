/*
 * Gives the int for a table cell by reading index 1 of the int array stored for that cell in an
 * identity map.
 */
package app.cyrimex;

import java.util.IdentityHashMap;
import java.util.function.ToIntFunction;

public final class CellWidthGetter implements ToIntFunction {
    public final IdentityHashMap cellWidths;

    public CellWidthGetter(IdentityHashMap cellWidths) {
        this.cellWidths = cellWidths;
    }

    @Override
    public int applyAsInt(Object cell) {
        // The map compares keys by identity, so this exact cell object must have an entry holding
        // at least two ints.
        return ((int[]) cellWidths.get(cell))[1];
    }
}

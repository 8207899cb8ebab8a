/*
 * Works out a table's grid from its rows: each cell's colspan, the column count of the widest row,
 * and for each cell its starting column and its share of a given width. It also builds empty cells
 * and rows. measure relies on columnCount, dividing the width by that count.
 */
package app.cyrimex;

import java.util.IdentityHashMap;

import org.telegram.tgnet.tl.TL_iv;

/** Sizes of tables: colspans, columns, and each cell's column and width. */
public final class TableMetrics {

    /**
     * A colspan of zero or below counts as one column, so cells with an unset span still take a
     * slot.
     */
    public static int getColspan(TL_iv.pageTableCell cell) {
        return Math.max(1, cell.colspan);
    }

    /** The widest row, in columns. */
    public static int columnCount(TL_iv.pageBlockTable table) {
        int columns = 0;
        for (TL_iv.pageTableRow row : table.rows) {
            int n = 0;
            // A null row adds no columns, while a null cell still counts as one.
            for (TL_iv.pageTableCell cell : row == null ? new java.util.ArrayList<TL_iv.pageTableCell>() : row.cells) {
                n += cell != null ? getColspan(cell) : 1;
            }
            columns = Math.max(columns, n);
        }
        return columns;
    }

    /** Each cell's column and width ({column, width}), the columns sharing the width evenly. */
    public static IdentityHashMap<TL_iv.pageTableCell, int[]> measure(TL_iv.pageBlockTable table, int width) {
        IdentityHashMap<TL_iv.pageTableCell, int[]> map = new IdentityHashMap<>();
        // At least one column, so an empty table does not divide by zero.
        int columns = Math.max(1, columnCount(table));
        for (TL_iv.pageTableRow row : table.rows) {
            int column = 0;
            for (TL_iv.pageTableCell cell : row == null ? new java.util.ArrayList<TL_iv.pageTableCell>() : row.cells) {
                // Null cells get no entry and, unlike in columnCount, do not advance the column.
                if (cell != null) {
                    // Integer share of the width; e.g. width 300 over 4 columns with colspan 2
                    // gives 300*2/4 = 150.
                    map.put(cell, new int[] {column, width * getColspan(cell) / columns});
                    column += getColspan(cell);
                }
            }
        }
        return map;
    }

    public static TL_iv.pageTableCell newCell() {
        TL_iv.pageTableCell cell = new TL_iv.pageTableCell();
        // A new cell starts with empty rich text rather than null.
        cell.text = new TL_iv.textEmpty();
        return cell;
    }

    public static TL_iv.pageTableRow newRow(int columns) {
        TL_iv.pageTableRow row = new TL_iv.pageTableRow();
        for (int i = 0; i < columns; i++) {
            row.cells.add(newCell());
        }
        return row;
    }
}

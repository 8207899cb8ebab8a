/*
 * Shows a table block as lines of PageTableCellView editors inside a vertical grid, with an
 * overlay view added above it that draws cell lines and tints selected cells. bind rebuilds every
 * cell view from the table on each call and clears the selection only when a different row is
 * bound. onMeasure then gives each cell its width from TableMetrics through CellWidthGetter. A
 * long tap toggles a cell in selectedCells, first telling the page layout to start table
 * selection, then asking the layout's delegate to update. The PageLayer methods map text fields
 * back to table cells through their position in cellViews.
 */
package app.cyrimex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Set;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.ActionBar.Theme;

/**
 * A table row: a grid of cell editors, and the cells selected for table actions, drawn over the grid
 * by the overlay. A long tap on a cell selects it or drops it from the selection.
 */
public final class BlockSelectionLayer extends PageAtomView implements PageLayer {
    public final Theme.ResourcesProvider resourcesProvider;
    /**
     * Membership is by object identity, not equals, so two cells with equal contents stay separate
     * entries.
     */
    public final Set<TLObject> selectedCells = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
    public final LinearLayout grid;
    public final View overlayView;
    /**
     * The cell views are kept in row-major order, matching the grid; fieldAt and indexOf use
     * positions in this list.
     */
    public final ArrayList<PageTableCellView> cellViews = new ArrayList<>();
    public final SelectionController controller = new SelectionController(this);
    public boolean ignoreSelectionChange;
    private final Paint selectionPaint = new Paint();
    private final Paint linePaint = new Paint();

    public BlockSelectionLayer(Context context, Theme.ResourcesProvider resourcesProvider) {
        super(context);
        this.resourcesProvider = resourcesProvider;
        int pad = AndroidUtilities.dp(16);
        setPadding(pad, AndroidUtilities.dp(6), pad, AndroidUtilities.dp(6));
        grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        selectionPaint.setColor(Theme.getColor(Theme.key_selectionHighlight, resourcesProvider));
        linePaint.setColor(Theme.getColor(Theme.key_divider, resourcesProvider));
        // Each cell gets a 1px line on its top and left edge. The row view's top is used because
        // the cell's own top is relative to its line.
        overlayView = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                for (PageTableCellView cell : cellViews) {
                    View rowView = (View) cell.getParent();
                    float left = cell.getLeft(), top = rowView.getTop();
                    canvas.drawRect(left, top, left + cell.getWidth(), top + 1, linePaint);
                    canvas.drawRect(left, top, left + 1, top + cell.getHeight(), linePaint);
                    if (selectedCells.contains(cell.cell)) {
                        canvas.drawRect(left, top, left + cell.getWidth(), top + cell.getHeight(), selectionPaint);
                    }
                }
            }
        };
        overlayView.setWillNotDraw(false);
        // The overlay is added after the grid, so it draws over the cell editors.
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * This is null unless the bound row holds a table; then bind leaves the grid empty and
     * onMeasure skips setting widths.
     */
    public Object getModel() {
        return row != null && row.block instanceof TL_iv.pageBlockTable ? row.block : null;
    }

    /** Shows the row's table: one editor per cell, columns sharing the width. */
    public void bind(BlockState row) {
        // Rebinding the same row keeps the selection. Because cells are compared by identity, the
        // selection holds only if the table still has the same cell objects.
        boolean changed = this.row != row;
        this.row = row;
        if (changed) {
            selectedCells.clear();
        }
        // Cell views are rebuilt from scratch on every bind, with no reuse.
        grid.removeAllViews();
        cellViews.clear();
        TL_iv.pageBlockTable table = (TL_iv.pageBlockTable) getModel();
        if (table == null) {
            return;
        }
        for (TL_iv.pageTableRow tableRow : table.rows) {
            LinearLayout line = new LinearLayout(getContext());
            // A null table row gives an empty line, and null cells are skipped.
            for (TL_iv.pageTableCell cell : tableRow == null ? new ArrayList<TL_iv.pageTableCell>() : tableRow.cells) {
                if (cell == null) {
                    continue;
                }
                PageTableCellView cellView = new PageTableCellView(getContext(), resourcesProvider);
                cellView.setCell(cell);
                cellView.textView.setListener(new TableCellListener(this, cellView));
                cellView.setOnLongClickListener(v -> toggle(cell));
                cellView.textView.setOnLongClickListener(v -> toggle(cell));
                cellViews.add(cellView);
                // Width 0 is a placeholder that onMeasure replaces before measuring; -2 is
                // WRAP_CONTENT height.
                line.addView(cellView, new LinearLayout.LayoutParams(0, -2));
            }
            grid.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        overlayView.invalidate();
    }

    /** Each cell takes its columns' share of the width. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getModel() != null) {
            // The available width is the measured width minus this view's horizontal padding. The
            // widths are computed again from the table on every measure.
            CellWidthGetter widths = new CellWidthGetter(TableMetrics.measure((TL_iv.pageBlockTable) getModel(), MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()));
            for (PageTableCellView cell : cellViews) {
                cell.getLayoutParams().width = widths.applyAsInt(cell.cell);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns true so the long tap is consumed. The layout is told to start table selection before
     * the selection changes.
     */
    private boolean toggle(TL_iv.pageTableCell cell) {
        InstantPageLayout layout = InstantPageLayout.findLayout(this);
        if (layout != null) {
            layout.startTableSelection(this);
        }
        // remove is false when the cell was not selected, so the cell is added; a second long tap
        // on the same cell drops it.
        if (!selectedCells.remove(cell)) {
            selectedCells.add(cell);
        }
        overlayView.invalidate();
        onSelectionChanged();
        return true;
    }

    public void clearSelection() {
        selectedCells.clear();
        overlayView.invalidate();
        onSelectionChanged();
    }

    /** The selection changed: the screen's toolbar follows. */
    public void onSelectionChanged() {
        InstantPageLayout layout = InstantPageLayout.findLayout(this);
        if (layout != null && layout.delegate != null) {
            layout.delegate.update();
        }
    }

    /**
     * Finds the field's cell by reference; it is null when the field belongs to no cell here.
     */
    public PageTableCellView findCellView(PageEditText editText) {
        for (PageTableCellView cell : cellViews) {
            if (cell.textView == editText) {
                return cell;
            }
        }
        return null;
    }

    public PageEditText fieldAt(int index) {
        return index >= 0 && index < cellViews.size() ? cellViews.get(index).textView : null;
    }

    @Override
    public BlockState getRow() {
        return row;
    }

    @Override
    public View getTitleEditText() {
        return null;
    }

    @Override
    public CellEntry findEntry(PageEditText editText) {
        PageTableCellView cell = findCellView(editText);
        // There is no entry when the field is not one of this table's cells.
        return cell != null ? new CellEntry(cell.cell, editText) : null;
    }

    /**
     * Matches the cell object by reference and gives its position in cellViews, or -1.
     */
    @Override
    public int indexOf(Object key) {
        for (int i = 0; i < cellViews.size(); i++) {
            if (cellViews.get(i).cell == key) {
                return i;
            }
        }
        return -1;
    }
}

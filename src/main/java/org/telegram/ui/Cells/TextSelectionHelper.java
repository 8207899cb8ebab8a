package org.telegram.ui.Cells;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Text selection across the cells of a list: from (startViewPosition, startViewChildPosition part,
 * startViewOffset) to (endViewPosition, endViewChildPosition part, endViewOffset), where a position
 * is a list row and part 0 is a row's text, part 1 its caption. Cells draw the selection under their
 * text through drawSelection. The hooks let the owner apply typed text, react to changes and report
 * padding.
 */
public class TextSelectionHelper {
    public int startViewPosition = -1, startViewChildPosition, startViewOffset, endViewPosition = -1, endViewChildPosition, endViewOffset;
    public boolean selecting;
    /** Text typed while the selection is shown; it replaces the selection when applied. */
    public CharSequence input;
    public final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final ArrayList<Object> regions = new ArrayList<>();

    public TextSelectionHelper() {
        selectionPaint.setColor(0x4d3a8fd8);
    }

    /** Selects from (startRow, startOffset) to (endRow, endOffset), in row text parts. */
    public void select(int startRow, int startOffset, int endRow, int endOffset) {
        startViewPosition = startRow;
        startViewChildPosition = 0;
        startViewOffset = startOffset;
        endViewPosition = endRow;
        endViewChildPosition = 0;
        endViewOffset = endOffset;
        selecting = true;
        onSelectionChanged();
    }

    public void clear() {
        if (selecting) {
            selecting = false;
            input = null;
            onSelectionChanged();
        }
    }

    public boolean isInSelectionMode() {
        return selecting;
    }

    /** The typed text waiting to replace the selection. */
    public CharSequence getInput() {
        return input;
    }

    /** Types text over the selection: the owner applies it (applyInput). */
    public boolean type(CharSequence text) {
        input = text;
        return selecting && applyInput();
    }

    /** A backspace while the selection is shown collapses it; true when it was consumed so. */
    public boolean onBackspace() {
        if (!selecting) {
            return false;
        }
        clear();
        return true;
    }

    /** Whether the selection agrees with a cell's own: none is shown across cells and the lines are in order. */
    public boolean j0(Object layer, int startLine, int endLine, int position) {
        return !selecting && startLine <= endLine && position >= 0;
    }

    /** Applies the typed text; true when handled. */
    public boolean applyInput() {
        return false;
    }

    /** Typing is done. */
    public void onTypingDone() {
    }

    /** The selection changed. */
    public void onSelectionChanged() {
    }

    /** An input field took the focus. */
    public void onFieldFocused() {
    }

    /** A delete at the start of a field; true when handled. */
    public boolean onDeleteAtStart() {
        return onBackspace();
    }

    /** A touch to handle later. */
    public void deferTouch(float x, float y) {
    }

    /** Whether the selection can still grow (false once it holds everything). */
    public boolean canSelectMore() {
        return true;
    }

    public int getBottomPadding() {
        return 0;
    }

    public int getTopPadding() {
        return 0;
    }

    /** Draws the part of the selection inside region {@code index} of the cell; the canvas is at the region's origin. */
    public void drawSelection(Canvas canvas, View cell, int index) {
        if (!selecting || !(cell.getParent() instanceof RecyclerView)) {
            return;
        }
        int pos = ((RecyclerView) cell.getParent()).getChildAdapterPosition(cell);
        if (pos < startViewPosition || pos > endViewPosition || !(cell instanceof SelectableRegionsProvider)) {
            return;
        }
        regions.clear();
        ((SelectableRegionsProvider) cell).collectRegions(regions);
        if (index >= regions.size() || !(regions.get(index) instanceof SelectableRegion)) {
            return;
        }
        Layout layout = ((SelectableRegion) regions.get(index)).getLayout();
        if (layout == null) {
            return;
        }
        int length = layout.getText().length();
        int from = pos == startViewPosition ? Math.min(startViewOffset, length) : 0;
        int to = pos == endViewPosition ? Math.min(endViewOffset, length) : length;
        if (from < to) {
            path.reset();
            layout.getSelectionPath(from, to, path);
            canvas.drawPath(path, selectionPaint);
        }
    }

    /** The cell of a list that shows a view, or null. */
    public static View cellOf(View view) {
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = view.getParent() instanceof ViewGroup ? (View) view.getParent() : null;
        }
        return view;
    }
}

/*
 * Adds an indent to the cell's content padding: 20dp for each nesting level, plus 22dp when the
 * row is a list row or a quote. After the children are drawn, the row's mark is drawn in that left
 * gutter. bindRow stores the row, schedules code highlighting and applies the padding again, so
 * the indent follows the row's current level and type. Ordered rows get their number by counting
 * the ordered rows of their level just above them in the page's items.
 */
package app.cyrimex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.ActionBar.Theme;

/**
 * The base of the page's row cells: content padding, the bound row, and the marks drawn left of a
 * list row (bullet, number, box) or a quote (a bar). List rows are indented by their level.
 */
public class BlockCell extends BlockContainerView {
    /**
     * This is the caller's content padding, kept apart so the indent can be added again on each
     * bind.
     */
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BlockCell(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        applyPadding();
    }

    public void bindRow(BlockState row) {
        this.row = row;
        scheduleHighlight(row);
        applyPadding();
        invalidate();
    }

    private int indent() {
        BlockState r = row;
        int level = r != null ? r.level : 0;
        boolean marked = r != null && (r.isList() || r.block instanceof TL_iv.pageBlockBlockquote);
        // Example: a bullet row at level 2 gets 40 + 22 = 62dp; a plain paragraph at level 2 gets
        // 40dp; no row gets 0.
        return AndroidUtilities.dp(20) * level + (marked ? AndroidUtilities.dp(22) : 0);
    }

    private void applyPadding() {
        setPadding(paddingLeft + indent(), paddingTop, paddingRight, paddingBottom);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        BlockState r = row;
        if (r == null) {
            return;
        }
        markPaint.setColor(Theme.getColor(Theme.key_text, null));
        markPaint.setTextSize(AndroidUtilities.dp(textSize()));
        // Marks start 18dp left of the padded content edge, inside the 22dp gutter. Their baseline
        // is one text size plus 1dp below the top padding.
        float x = getPaddingLeft() - AndroidUtilities.dp(18);
        float y = getPaddingTop() + AndroidUtilities.dp(textSize()) + AndroidUtilities.dp(1);
        // The quote test comes first. To-do and ordered are tested before isList, because isList
        // is true for every non-zero variant.
        if (r.block instanceof TL_iv.pageBlockBlockquote) {
            canvas.drawRect(x, getPaddingTop(), x + AndroidUtilities.dp(3), getHeight() - getPaddingBottom(), markPaint);
        } else if (r.isTodo()) {
            canvas.drawText("\u2610", x, y, markPaint);
        } else if (r.isOrdered()) {
            InstantPageLayout layout = InstantPageLayout.findLayout(this);
            // Without an enclosing page layout the number falls back to 1.
            canvas.drawText((layout != null ? orderOf(layout, r) : 1) + ".", x, y, markPaint);
        } else if (r.isList()) {
            canvas.drawText("\u2022", x, y, markPaint);
        }
    }

    /** The number of an ordered row: one more than the ordered rows of its level right above it. */
    static int orderOf(InstantPageLayout layout, BlockState row) {
        // Example: for items [ordered L0, bullet L1, ordered L0, ordered L0], the last one skips
        // the deeper bullet and counts two ordered rows, giving 3. A shallower row or a
        // non-ordered row of the same level stops the count. A row not in items starts from index
        // -1 and gets 1.
        int n = 1;
        for (int i = layout.items.indexOf(row) - 1; i >= 0; i--) {
            BlockState above = layout.items.get(i);
            if (above.level > row.level) {
                continue;
            }
            if (above.level < row.level || !above.isOrdered()) {
                break;
            }
            n++;
        }
        return n;
    }

    private static int textSize() {
        // The mark's size is two points below the app font size, but never under 8.
        return Math.max(8, org.telegram.messenger.AppSettings.fontSize - 2);
    }
}

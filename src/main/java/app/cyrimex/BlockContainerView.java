package app.cyrimex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.tgnet.tl.TL_iv;

/**
 * A row cell with a text field, and the text helpers of blocks. When the caret moves out of the
 * field, topEditText and bottomEditText are the fields above and below that it moves to.
 */
public class BlockContainerView extends BlockRowView {
    public PageEditText topEditText;
    public PageEditText bottomEditText;
    /** Code highlighting: the pending pass, the row and field it reads, the text last highlighted, the latest pass's id. */
    public Runnable highlightRunnable;
    public BlockState blockState;
    public PageEditText editText;
    public String highlightedText;
    public int highlightRequestId;

    public BlockContainerView(Context context) {
        super(context);
    }

    /** Lays the cell out again. */
    public void refresh() {
        requestLayout();
        invalidate();
    }

    /** A code row with a language is highlighted again a moment after its text changes. */
    public void scheduleHighlight(BlockState row) {
        if (blockState != row) {
            highlightedText = null;
        }
        blockState = row;
        editText = getEditText();
        if (row != null && row.block instanceof TL_iv.pageBlockPreformatted) {
            AndroidUtilities.cancelRunOnUIThread(highlightRunnable);
            AndroidUtilities.runOnUIThread(highlightRunnable = new CodeHighlightTask(this, 1), 200);
        }
    }

    /** The cell's first text field. */
    public PageEditText getEditText() {
        return find(this);
    }

    private static PageEditText find(View view) {
        PageEditText found = view instanceof PageEditText ? (PageEditText) view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    /** A table of empty cells. */
    public static TL_iv.PageBlock createTable(int rows, int columns) {
        TL_iv.pageBlockTable table = new TL_iv.pageBlockTable();
        table.title = new TL_iv.textEmpty();
        for (int i = 0; i < rows; i++) {
            table.rows.add(TableMetrics.newRow(columns));
        }
        return table;
    }

    /** The block's own text: a details block's title, else its text. */
    public static TL_iv.RichText getText(TL_iv.PageBlock block) {
        return block instanceof TL_iv.pageBlockDetails ? ((TL_iv.pageBlockDetails) block).title : block.text;
    }

    public static void clearText(TL_iv.PageBlock block, String text) {
        if (block instanceof TL_iv.pageBlockDetails) {
            ((TL_iv.pageBlockDetails) block).title = RichTextUtils.fromString(text);
        } else {
            block.text = RichTextUtils.fromString(text);
        }
    }

    public static String getPlainText(TL_iv.PageBlock block) {
        return RichTextUtils.toPlainText(getText(block));
    }

    public static boolean hasText(TL_iv.PageBlock block) {
        return !getPlainText(block).isEmpty();
    }

    /** The caption text: a quote's own caption, else the block caption's text. */
    public static TL_iv.RichText getCaption(TL_iv.PageBlock block) {
        if (block instanceof TL_iv.pageBlockBlockquote) {
            return ((TL_iv.pageBlockBlockquote) block).caption;
        }
        if (block instanceof TL_iv.pageBlockPullquote) {
            return ((TL_iv.pageBlockPullquote) block).caption;
        }
        return block.caption != null ? block.caption.text : null;
    }

    public static boolean hasCaption(TL_iv.PageBlock block) {
        return !RichTextUtils.toPlainText(getCaption(block)).isEmpty();
    }
}

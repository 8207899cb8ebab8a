/*
 * Presents a caption's laid-out text to text selection as one region at a fixed offset, with the
 * selectable text rebuilt from the hosting cell's current block.
 */
package app.cyrimex;

import android.graphics.Rect;
import android.text.Layout;

import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.Cells.SelectableRegion;

public final class CaptionTextPosition implements SelectableRegion {
    public final Layout layout;
    public final int left;
    public final int top;
    public final MediaCaptionView host;

    public CaptionTextPosition(MediaCaptionView host, Layout layout, int left, int top) {
        this.host = host;
        this.layout = layout;
        this.left = left;
        this.top = top;
    }

    @Override
    public Layout getLayout() {
        return layout;
    }

    @Override
    public int getX() {
        return left;
    }

    @Override
    public int getY() {
        return top;
    }

    /**
     * The caption is a single region, so it always reports row 0 and no rect.
     */
    @Override
    public int getRow() {
        return 0;
    }

    @Override
    public Rect getRect() {
        return null;
    }

    @Override
    public CharSequence getText() {
        // The text is looked up on each call, so it follows whatever row the caption cell shows at
        // that moment. It returns "" when the row, block, caption or caption text is null.
        BlockState row = host.captionCell.getRow();
        if (row == null) return "";
        TL_iv.PageBlock block = row.block;
        if (block == null || block.caption == null || block.caption.text == null) return "";
        return RichTextUtils.toSpannable(block.caption.text, null, true);
    }

    @Override
    public CharSequence getPrefix() {
        return null;
    }
}

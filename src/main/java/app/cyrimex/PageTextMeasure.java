/*
 * Walks a page block tree recursively and adds its totals into one shared PageTextMeasure.
 * measureBlock raises maxDepth to the block's depth and measures its text. It then dispatches on
 * the block type: containers add their direct children to blockCount and recurse one level deeper.
 * measureText adds plain text length and also counts rich text nesting from textDepth toward
 * maxDepth. Depth therefore mixes block nesting with formatting nesting.
 */
package app.cyrimex;

import java.util.ArrayList;

import org.telegram.tgnet.tl.TL_iv;
import org.telegram.tgnet.tl.TL_keyboard;

// Accumulates text length, block count, nesting depth and widest table row of page blocks.
public final class PageTextMeasure {
    /**
     * This is the sum of plain text lengths for every measured text, plus the raw length of math
     * sources.
     */
    public int charCount;
    /**
     * Only the children of quotes, details, lists and table rows are counted here. The block
     * passed to measureBlock is not counted, and neither are collage items, slideshow items or
     * buttons.
     */
    public int blockCount;
    /**
     * This is the deepest block depth, or block depth plus textDepth, seen so far.
     */
    public int maxDepth;
    /**
     * This is the largest sum of colspans across the cells of any one table row.
     */
    public int maxRowWeight;
    public int imageCount;

    /**
     * A null text adds nothing and leaves depth alone. For example, textBold around textPlain
     * measured at depth 2 gives textDepth 1, so maxDepth rises to at least 3.
     */
    public static void measureText(TL_iv.RichText richText, int depth, PageTextMeasure stats) {
        if (richText == null) return;
        stats.charCount += RichTextUtils.toPlainText(richText).length();
        int nextDepth = depth + textDepth(richText);
        if (nextDepth > stats.maxDepth) {
            stats.maxDepth = nextDepth;
        }
    }

    /**
     * Every typed branch returns, so the generic caption handling at the end runs only for block
     * types not tested earlier. A null block is ignored.
     */
    public static void measureBlock(TL_iv.PageBlock block, int depth, PageTextMeasure stats) {
        if (block == null) return;
        if (depth > stats.maxDepth) {
            stats.maxDepth = depth;
        }
        // block.text is measured for every block type before the type checks.
        measureText(block.text, depth, stats);
        if (block instanceof TL_iv.pageBlockBlockquote) {
            measureText(((TL_iv.pageBlockBlockquote) block).caption, depth, stats);
            return;
        }
        if (block instanceof TL_iv.pageBlockPullquote) {
            measureText(((TL_iv.pageBlockPullquote) block).caption, depth, stats);
            return;
        }
        // The child count is added once. Each child is then measured at depth + 1, where it counts
        // its own children in turn.
        if (block instanceof TL_iv.pageBlockBlockquoteBlocks) {
            TL_iv.pageBlockBlockquoteBlocks quote = (TL_iv.pageBlockBlockquoteBlocks) block;
            measureText(quote.caption, depth, stats);
            stats.blockCount += quote.blocks.size();
            for (int i = 0; i < quote.blocks.size(); i++) {
                measureBlock(quote.blocks.get(i), depth + 1, stats);
            }
            return;
        }
        if (block instanceof TL_iv.pageBlockDetails) {
            TL_iv.pageBlockDetails details = (TL_iv.pageBlockDetails) block;
            measureText(details.title, depth, stats);
            stats.blockCount += details.blocks.size();
            for (int i = 0; i < details.blocks.size(); i++) {
                measureBlock(details.blocks.get(i), depth + 1, stats);
            }
            return;
        }
        // Every item counts as a block, including text items. For example, a list at depth 0 with
        // two non-null plain text items adds 2 to blockCount and raises maxDepth to at least 1.
        // Blocks inside block items are measured at depth + 1 but are not counted here.
        if (block instanceof TL_iv.pageBlockList) {
            TL_iv.pageBlockList list = (TL_iv.pageBlockList) block;
            stats.blockCount += list.items.size();
            for (int i = 0; i < list.items.size(); i++) {
                TL_iv.PageListItem item = list.items.get(i);
                int childDepth = depth + 1;
                if (item instanceof TL_iv.TL_pageListItemText) {
                    measureText(((TL_iv.TL_pageListItemText) item).text, childDepth, stats);
                } else if (item instanceof TL_iv.TL_pageListItemBlocks) {
                    TL_iv.TL_pageListItemBlocks blocks = (TL_iv.TL_pageListItemBlocks) item;
                    for (int j = 0; j < blocks.blocks.size(); j++) {
                        measureBlock(blocks.blocks.get(j), childDepth, stats);
                    }
                }
            }
            return;
        }
        // Same rules as the unordered list, for ordered items.
        if (block instanceof TL_iv.pageBlockOrderedList) {
            TL_iv.pageBlockOrderedList list = (TL_iv.pageBlockOrderedList) block;
            stats.blockCount += list.items.size();
            for (int i = 0; i < list.items.size(); i++) {
                TL_iv.PageListOrderedItem item = list.items.get(i);
                int childDepth = depth + 1;
                if (item instanceof TL_iv.TL_pageListOrderedItemText) {
                    measureText(((TL_iv.TL_pageListOrderedItemText) item).text, childDepth, stats);
                } else if (item instanceof TL_iv.TL_pageListOrderedItemBlocks) {
                    TL_iv.TL_pageListOrderedItemBlocks blocks = (TL_iv.TL_pageListOrderedItemBlocks) item;
                    for (int j = 0; j < blocks.blocks.size(); j++) {
                        measureBlock(blocks.blocks.get(j), childDepth, stats);
                    }
                }
            }
            return;
        }
        if (block instanceof TL_iv.pageBlockTable) {
            TL_iv.pageBlockTable table = (TL_iv.pageBlockTable) block;
            measureText(table.title, depth, stats);
            // Null rows and null cells are skipped, as fillDefaults leaves them. Rows count as blocks; cells do not.
            if (table.rows != null) {
                stats.blockCount += table.rows.size();
                for (int i = 0; i < table.rows.size(); i++) {
                    TL_iv.pageTableRow row = table.rows.get(i);
                    // For example, cells with colspans 2, 1 and 1 give a weight of 4. A null or
                    // empty row has weight 0 and cannot raise the maximum.
                    int rowWeight = 0;
                    if (row != null && row.cells != null) {
                        for (int j = 0; j < row.cells.size(); j++) {
                            TL_iv.pageTableCell cell = row.cells.get(j);
                            if (cell == null) continue;
                            rowWeight += TableMetrics.getColspan(cell);
                            // Cell text is measured one level below the table, while the title
                            // stays at the table's depth.
                            measureText(cell.text, depth + 1, stats);
                        }
                    }
                    if (rowWeight > stats.maxRowWeight) {
                        stats.maxRowWeight = rowWeight;
                    }
                }
            }
            return;
        }
        if (block instanceof TL_iv.pageBlockButtonRow) {
            // Button texts are measured at depth + 1, but buttons are not counted as blocks. A
            // null list or a null button is skipped.
            ArrayList<TL_keyboard.PageButton> buttons = ((TL_iv.pageBlockButtonRow) block).buttons;
            if (buttons != null) {
                for (TL_keyboard.PageButton button : buttons) {
                    if (button != null) {
                        measureText(button.text, depth + 1, stats);
                    }
                }
            }
            return;
        }
        if (block instanceof TL_iv.pageBlockCollage) {
            // Caption text and credit are measured at the collage's own depth. Items go one level
            // deeper, and items must be non-null because size() is called on it directly.
            TL_iv.PageCaption caption = block.caption;
            if (caption != null) {
                measureText(caption.text, depth, stats);
                measureText(caption.credit, depth, stats);
            }
            ArrayList<TL_iv.PageBlock> items = ((TL_iv.pageBlockCollage) block).items;
            for (int i = 0; i < items.size(); i++) {
                measureBlock(items.get(i), depth + 1, stats);
            }
            return;
        }
        if (block instanceof TL_iv.pageBlockSlideshow) {
            // Same rules as the collage: the caption at block depth, then the items at depth + 1,
            // also without a null check on items.
            TL_iv.PageCaption caption = block.caption;
            if (caption != null) {
                measureText(caption.text, depth, stats);
                measureText(caption.credit, depth, stats);
            }
            ArrayList<TL_iv.PageBlock> items = ((TL_iv.pageBlockSlideshow) block).items;
            for (int i = 0; i < items.size(); i++) {
                measureBlock(items.get(i), depth + 1, stats);
            }
            return;
        }
        if (block instanceof TL_iv.pageBlockMath) {
            TL_iv.pageBlockMath math = (TL_iv.pageBlockMath) block;
            if (math.source != null) {
                // The math source adds its raw length. It adds no text depth beyond the block's
                // own depth.
                stats.charCount += math.source.length();
            }
            return;
        }
        // This fallback runs for every other block type and measures caption text and credit at
        // the block's depth.
        TL_iv.PageCaption caption = block.caption;
        if (caption != null) {
            measureText(caption.text, depth, stats);
            measureText(caption.credit, depth, stats);
        }
    }

    /**
     * Counts how many formatting wrappers lie above the plain text. Empty, plain and custom emoji
     * leaves give 0. A concat takes the maximum of its parts, not their sum. Any other type adds 1
     * and follows its inner text. For example, textItalic(textBold(textPlain)) gives 2, and
     * textConcat[textPlain, textBold(textPlain)] gives 1.
     */
    public static int textDepth(TL_iv.RichText richText) {
        if (richText == null || richText instanceof TL_iv.textEmpty || richText instanceof TL_iv.textPlain || richText instanceof TL_iv.textCustomEmoji) {
            return 0;
        }
        if (richText instanceof TL_iv.textConcat) {
            int maxDepth = 0;
            ArrayList<TL_iv.RichText> texts = ((TL_iv.textConcat) richText).texts;
            for (TL_iv.RichText item : texts) {
                maxDepth = Math.max(maxDepth, textDepth(item));
            }
            return maxDepth;
        }
        return 1 + textDepth(richText.text);
    }
}

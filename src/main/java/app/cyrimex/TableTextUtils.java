/*
 * Turns a table cell's rich text into a spannable char sequence for display.
 */
package app.cyrimex;

import org.telegram.tgnet.tl.TL_iv;

/** Texts of table cells. */
public final class TableTextUtils {
    public static CharSequence getCellText(TL_iv.pageTableCell cell) {
        return RichTextUtils.toSpannable(cell.text, null, true);
    }
}

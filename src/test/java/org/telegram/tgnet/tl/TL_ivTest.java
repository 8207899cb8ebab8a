/*
 * Builds a pageBlockDetails holding a table, a button row and a blockquote, then serializes it. It
 * reads back the constructor id, deserializes with that id, serializes the result again and
 * compares the two byte arrays before checking single fields. A second test expects an unknown
 * constructor id to throw.
 */
package org.telegram.tgnet.tl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.telegram.tgnet.SerializedData;

/** Page blocks read back as they were written, nested blocks, nulls and hidden fields included. */
public class TL_ivTest {

    /**
     * Sizes the buffer from getObjectSize, so the size calculation is exercised along with
     * serialization.
     */
    static byte[] bytes(TL_iv.PageBlock block) {
        SerializedData data = new SerializedData(block.getObjectSize());
        block.serializeToStream(data);
        return data.toByteArray();
    }

    @Test
    public void blocksRoundTrip() {
        TL_iv.pageBlockDetails details = new TL_iv.pageBlockDetails();
        details.open = true;
        details.title = new TL_iv.textBold();
        details.title.text = new TL_iv.textPlain("Title");
        TL_iv.pageBlockTable table = new TL_iv.pageBlockTable();
        TL_iv.pageTableRow row = new TL_iv.pageTableRow();
        TL_iv.pageTableCell cell = new TL_iv.pageTableCell();
        // align_center is left unset so the read-back check can see that only the set flags come
        // back true.
        cell.header = cell.valign_bottom = true;
        cell.colspan = 2;
        row.cells.add(cell);
        // A null cell must be written and read back as null in its slot.
        row.cells.add(null);
        table.rows.add(row);
        TL_iv.pageBlockButtonRow buttons = new TL_iv.pageBlockButtonRow();
        TL_keyboard.PageButton button = new TL_keyboard.PageButton();
        TL_keyboard.TL_inlineButtonTypeUserProfile type = new TL_keyboard.TL_inlineButtonTypeUserProfile();
        // 1L << 40 does not fit in an int, so user_id must be stored as 64 bits.
        type.user_id = 1L << 40;
        button.type = type;
        button.style = new TL_keyboard.RichButtonStyle();
        button.style.bg_danger = true;
        buttons.buttons.add(button);
        TL_iv.pageBlockBlockquote quote = new TL_iv.pageBlockBlockquote();
        quote.caption = new TL_iv.textPlain("by me");
        details.blocks.add(table);
        details.blocks.add(buttons);
        details.blocks.add(quote);

        byte[] written = bytes(details);
        SerializedData data = new SerializedData(written);
        // The constructor id is read first and passed in, and the flag true makes unknown ids
        // throw.
        TL_iv.pageBlockDetails read = (TL_iv.pageBlockDetails) TL_iv.PageBlock.TLdeserialize(data, data.readInt32(true), true);
        // Identical bytes on the second write show that no field was lost or changed in the round
        // trip.
        assertArrayEquals(written, bytes(read));
        assertTrue(read.open);
        assertEquals("Title", ((TL_iv.textPlain) read.title.text).string);
        TL_iv.pageTableCell readCell = ((TL_iv.pageBlockTable) read.blocks.get(0)).rows.get(0).cells.get(0);
        assertTrue(readCell.header && readCell.valign_bottom && !readCell.align_center);
        assertEquals(2, readCell.colspan);
        assertNull(((TL_iv.pageBlockTable) read.blocks.get(0)).rows.get(0).cells.get(1));
        TL_keyboard.PageButton readButton = ((TL_iv.pageBlockButtonRow) read.blocks.get(1)).buttons.get(0);
        assertEquals(1L << 40, ((TL_keyboard.TL_inlineButtonTypeUserProfile) readButton.type).user_id);
        assertTrue(readButton.style.bg_danger);
        assertEquals("by me", ((TL_iv.textPlain) ((TL_iv.pageBlockBlockquote) read.blocks.get(2)).caption).string);
        // Read through the PageBlock type, caption is null, while the blockquote cast gives "by
        // me". So the blockquote's caption is its own field, hiding the base one.
        assertNull(read.blocks.get(2).caption);
    }

    @Test(expected = RuntimeException.class)
    public void anUnknownConstructorFails() {
        // Empty data and an id that matches no block type; the flag true makes this throw rather
        // than return.
        TL_iv.PageBlock.TLdeserialize(new SerializedData(new byte[0]), 0x12345678, true);
    }
}

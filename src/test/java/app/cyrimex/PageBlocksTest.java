/*
 * Drives the page editor through the helpers inherited from PageScreen, such as tap, frame, cell,
 * field, pick and plain, then checks both the TL_iv block model and the cells shown for it. dialog
 * and editor fill the button-link dialog that several tests open: label, a kind chosen by index,
 * and a value, then confirm. frame is called after most actions before cells are read again.
 */
package app.cyrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.tgnet.tl.TL_keyboard;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.CustomEmojiSpan;
import org.telegram.ui.LaunchActivity;
import org.telegram.ui.StickersActivity;

/** Button rows, text styles and buttons in text, details, selection across rows and the emoji panel. */
public class PageBlocksTest extends PageScreen {

    /**
     * Returns the dialog Robolectric's ShadowDialog saw shown last, cast to the app's AlertDialog.
     */
    AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The dialog's custom view is expected to hold, in order, the label field, a row of kind
     * choices and the value field; across the tests kind 0 yields a URL button, 1 a copy button
     * and 2 a user-profile button.
     */
    LinkHandler editor(String label, int kind, String value) {
        AlertDialog dialog = dialog();
        LinkHandler handler = null;
        android.widget.LinearLayout view = (android.widget.LinearLayout) dialog.customView;
        ((TextView) view.getChildAt(0)).setText(label);
        ((android.widget.LinearLayout) view.getChildAt(1)).getChildAt(kind).performClick();
        ((TextView) view.getChildAt(2)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frame();
        return handler;
    }

    /**
     * Opens the first panel with tap(9), clicks its sixth child (index 5) to insert a button row,
     * and returns the new block at index 1, right after the page's starting row.
     */
    TL_iv.pageBlockButtonRow buttonRow() {
        tap(9);
        ((android.view.ViewGroup) fragment.firstPanel).getChildAt(5).performClick();
        frame();
        return (TL_iv.pageBlockButtonRow) page.items.get(1).block;
    }

    @Test
    public void buttonRowsAddEditRemoveUpToEightButtons() {
        TL_iv.pageBlockButtonRow row = buttonRow();
        assertEquals(1, row.buttons.size());
        // Idling the main looper for a second lets posted work run before the cell's background is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(cell(1).getBackground() instanceof RoundBackgroundDrawable);
        PageButtonRowView view = (PageButtonRowView) cell(1);
        // The add button opens the editor for a new button, which lands at index 1 after the
        // starting one.
        view.addButton.performClick();
        frame();
        editor("Site", 0, "https://example.org");
        assertEquals("Site", plain(row.buttons.get(1).text));
        assertEquals("https://example.org", ((TL_keyboard.TL_inlineButtonTypeUrl) row.buttons.get(1).type).url);
        ((PageButtonRowView) cell(1)).buttonViews.get(1).performClick();
        frame();
        // Clicking an existing button reopens the editor, and saving replaces that button's type
        // in place, so the index stays 1.
        editor("Copy", 1, "code");
        assertEquals("code", ((TL_keyboard.TL_inlineButtonTypeCopy) row.buttons.get(1).type).copy_text);
        ((PageButtonRowView) cell(1)).buttonViews.get(1).performClick();
        frame();
        editor("Me", 2, "42");
        assertEquals(42, ((TL_keyboard.TL_inlineButtonTypeUserProfile) row.buttons.get(1).type).user_id);
        ((PageButtonRowView) cell(1)).buttonViews.get(1).performClick();
        frame();
        // The negative button on an existing button's dialog removes it, leaving only the starting
        // button.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        frame();
        assertEquals(1, row.buttons.size());

        // Index -1 makes the editor append; nine attempts stop at eight buttons, after which the
        // add button is hidden.
        ButtonRowEditor add = new ButtonRowEditor(page, page.items.get(1), -1);
        for (int i = 0; i < 9; i++) {
            add.setButton("B" + i, row.buttons.get(0).type);
        }
        assertEquals(8, row.buttons.size());
        frame();
        assertEquals(android.view.View.GONE, ((PageButtonRowView) cell(1)).addButton.getVisibility());
        ((PageButtonRowView) cell(1)).buttonViews.get(0).performLongClick();
        frame();
        // A long press opens the active sheet as the newest dialog, and tap(10) closes it again.
        assertSame(fragment.activeSheet, ShadowDialog.getLatestDialog());
        assertEquals(9, fragment.activeSheet.container.getChildCount());
        tap(10);
        assertNull(fragment.activeSheet);

        HashSet<Integer> keys = new HashSet<>();
        view.addColorKeys(keys);
        assertTrue(keys.contains(Theme.key_text));
    }

    @Test
    public void textStylesButtonsAndFormulasInText() {
        // Offsets in "bold and button": 0-4 is bold, 5-8 is and, 9-15 is button.
        PageEditText field = field(0);
        field.getText().append("bold and button");
        field.setSelection(0, 4);
        tap(12);
        // Bold wraps only the selected part, so the text becomes a concat whose first piece is
        // bold while the plain text stays the same.
        pick(page.floatingPanel.menu, "Bold");
        TL_iv.RichText text = page.items.get(0).block.text;
        assertTrue(((TL_iv.textConcat) text).texts.get(0) instanceof TL_iv.textBold);
        assertEquals("bold and button", plain(text));

        field.setSelection(9, 15);
        tap(12);
        pick(page.floatingPanel.menu, "Button");
        ButtonSpan span = field.getText().getSpans(9, 15, ButtonSpan.class)[0];
        // A short click (false) steps the button span to its next style, here bg_primary, with the
        // span still starting at offset 9.
        page.spanClickListener.onButtonSpanClick(field, span, false);
        ButtonSpan cycled = field.getText().getSpans(9, 15, ButtonSpan.class)[0];
        assertTrue(cycled.button.style.bg_primary);
        assertEquals(9, field.getText().getSpanStart(cycled));
        // A long click (true) opens the link editor instead; the model then holds the button as
        // the third concat piece, after the bold piece and the plain text between them.
        page.spanClickListener.onButtonSpanClick(field, cycled, true);
        frame();
        editor("button", 1, "secret");
        assertEquals("secret", ((TL_keyboard.TL_inlineButtonTypeCopy) cycled.button.type).copy_text);
        assertTrue(((TL_iv.textConcat) page.items.get(0).block.text).texts.get(2) instanceof TL_iv.textButton);
        // Clearing the page and setting the saved blocks again rebuilds the field, so the span
        // found next comes from the model rather than the old view.
        ArrayList<TL_iv.PageBlock> saved = new ArrayList<>(page.items.stream().map(r -> r.block).toList());
        page.setBlocks(new ArrayList<>());
        frame();
        page.setBlocks(saved);
        frame();
        field = field(0);
        ButtonSpan rebuilt = field.getText().getSpans(9, 15, ButtonSpan.class)[0];
        // x is the horizontal position of offset 12, inside the button word, and y sits 5 px below
        // the top padding; releasing a touch there steps the style on to bg_danger.
        float x = field.getLayout().getPrimaryHorizontal(12) + field.getTotalPaddingLeft();
        field.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, field.getTotalPaddingTop() + 5, 0));
        assertTrue(rebuilt.button.style.bg_danger);

        field.setSelection(5, 8);
        tap(12);
        pick(page.floatingPanel.menu, "Formula");
        FormulaSpan formula = field.getText().getSpans(5, 8, FormulaSpan.class)[0];
        assertEquals("and", formula.source);
        assertTrue(formula.width > 0);
    }

    @Test
    public void detailsToggleHideNestedRowsAndTakeTheirTitle() {
        ArrayList<TL_iv.PageBlock> blocks = new ArrayList<>();
        TL_iv.pageBlockDetails details = new TL_iv.pageBlockDetails();
        details.open = true;
        details.title = new TL_iv.textPlain("Title");
        TL_iv.pageBlockParagraph inner = new TL_iv.pageBlockParagraph();
        inner.text = new TL_iv.textPlain("inside");
        blocks.add(details);
        blocks.add(inner);
        page.setBlocks(blocks);
        // Level 1 nests the paragraph under the details block, and update rebuilds the rows with
        // that level.
        page.items.get(1).level = 1;
        page.listView.update(false);
        frame();
        assertEquals(2, page.listView.rows.size());
        DetailsTitleView title = (DetailsTitleView) cell(0);
        title.editText.getText().append("!");
        assertEquals("Title!", plain(details.title));
        // Toggling closes the details, and after a frame the nested paragraph row is hidden,
        // leaving one row.
        title.toggleButton.performClick();
        assertFalse(details.open);
        frame();
        assertEquals(1, page.listView.rows.size());
        assertEquals(1f, title.arrowDrawable.progress, 0);
    }

    @Test
    public void selectionAcrossRowsIsReplacedByTypedText() {
        PageEditText field = field(0);
        // Each newline splits the text into its own row, giving three rows.
        field.getText().append("first\nsecond\nthird");
        frame();
        assertEquals(3, page.items.size());
        field(2).setSelection(5);
        // The selection runs from row 0 offset 2 to row 2 offset 3, that is from after "fi" to
        // after "thi".
        page.inputView.select(0, 2, 2, 3);
        assertTrue(page.inputView.isInSelectionMode());
        // Delete while the cross-row selection is active only ends selection mode; text and row
        // count stay as they were.
        field(2).onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("third", field(2).getText().toString());
        assertEquals(3, page.items.size());
        assertFalse(page.inputView.isInSelectionMode());
        page.inputView.select(0, 2, 2, 3);
        // Typing replaces the whole selection wherever the insert lands in the field: "fi" + "X" +
        // "rd" leaves one row "fiXrd".
        field(2).getText().insert(5, "X");
        frame();
        assertEquals(1, page.items.size());
        assertEquals("fiXrd", field(0).getText().toString());
        assertFalse(page.inputView.isInSelectionMode());

        tap(-1);
        // Select all starts at row 0 and cannot grow further; back then leaves selection mode and
        // reports the event as handled.
        pick(fragment.popupMenu, "Select all");
        assertEquals(0, page.inputView.startViewPosition);
        assertFalse(page.inputView.canSelectMore());
        assertTrue(page.handleBack());
        assertFalse(page.inputView.isInSelectionMode());
    }

    @Test
    public void emojiPanelOpensInsertsAndDeletesAtTheCaret() {
        PageEditText field = field(0);
        field.getText().append("ab");
        field.setSelection(1);
        // With the caret between a and b, tap(5) shows the emoji view and records this field as
        // the insert target.
        tap(5);
        assertTrue(fragment.emojiViewVisible);
        assertEquals(android.view.View.VISIBLE, fragment.emojiView.getVisibility());
        assertSame(field, fragment.lastFocusedEditText);
        fragment.emojiView.grid.getChildAt(0).performClick();
        // The emoji is a two-char surrogate pair inserted at the caret, which moves past it to
        // offset 3, where the custom emoji from grid child 8 then starts.
        assertEquals("a\ud83d\ude00b", field.getText().toString());
        fragment.emojiView.grid.getChildAt(8).performClick();
        CustomEmojiSpan custom = field.getText().getSpans(0, field.length(), CustomEmojiSpan.class)[0];
        assertEquals(3, field.getText().getSpanStart(custom));
        // Backspace removes the custom emoji just before the caret, so the next emoji goes in
        // right after the first pair.
        fragment.emojiView.backspaceButton.performClick();
        assertEquals(0, field.getText().getSpans(0, field.length(), CustomEmojiSpan.class).length);
        fragment.emojiView.grid.getChildAt(0).performClick();
        assertEquals("a\ud83d\ude00\ud83d\ude00b", field.getText().toString());
        fragment.emojiView.settingsButton.performClick();
        frame();
        // The settings button opens the stickers screen; after it is finished, tap(5) hides the
        // emoji view again.
        assertTrue(LaunchActivity.getLastFragment() instanceof StickersActivity);
        LaunchActivity.getLastFragment().finishFragment();
        frame();
        tap(5);
        assertFalse(fragment.emojiViewVisible);
        assertEquals(android.view.View.GONE, fragment.emojiView.getVisibility());
    }

    @Test
    public void pageMeasureSkipsNullTableRowsAndCells() {
        TL_iv.pageBlockTable table = (TL_iv.pageBlockTable) BlockContainerView.createTable(2, 2);
        table.rows.get(0).cells.get(0).colspan = 2;
        table.rows.get(0).cells.get(1).text = new TL_iv.textBold();
        table.rows.get(0).cells.get(1).text.text = new TL_iv.textPlain("ab");
        table.rows.add(null);
        table.rows.get(1).cells.set(0, null);
        PageTextMeasure stats = new PageTextMeasure();
        // A null row and a null cell must not stop the measurement; only "ab" is text, so 2
        // characters are counted.
        PageTextMeasure.measureBlock(table, 0, stats);
        assertEquals(3, stats.maxRowWeight);
        assertEquals(2, stats.charCount);
        assertEquals(2, stats.maxDepth);
        assertEquals(3, stats.blockCount);
    }
}

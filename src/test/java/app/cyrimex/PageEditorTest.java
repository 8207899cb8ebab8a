/*
 * Each test starts from the editor PageScreen opens, with one empty text row, and drives it
 * through toolbar taps, key events, menus and dialogs. The assertions fix the toolbar roles:
 * tap(2) undoes, tap(3) redoes, tap(6) opens the block-type menu, tap(9) and tap(10) open and
 * close the first panel, and tap(1) first closes the floating panel before finishing the fragment.
 * Results are read from page.items, the undo history and the cells built for each row.
 */
package app.cyrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.telegram.ui.Components.OptionsMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.LaunchActivity;

/** The page editor as LaunchActivity presents it: open, type, undo, toolbar. */
public class PageEditorTest extends PageScreen {
    @Test
    public void opensAnEmptyPageAndShowsEachBlockByItsFactory() {
        // An empty page still has one row, a rich-text cell whose field takes focus.
        assertEquals(1, page.items.size());
        assertTrue(cell(0) instanceof RichTextEditCell);
        assertSame(field(0), page.getFocusedEditText());

        ArrayList<TL_iv.PageBlock> blocks = new ArrayList<>();
        TL_iv.pageBlockParagraph paragraph = new TL_iv.pageBlockParagraph();
        paragraph.text = new TL_iv.textPlain("Intro");
        TL_iv.pageBlockDetails details = new TL_iv.pageBlockDetails();
        details.title = new TL_iv.textPlain("More");
        TL_iv.pageBlockMath math = new TL_iv.pageBlockMath();
        math.source = "x^2";
        // Six blocks of different kinds, each expected to get its own view type: text cell,
        // divider, button row, details title, math view, and a table layer with 6 cell views for
        // 2x3.
        blocks.addAll(Arrays.asList(paragraph, new TL_iv.pageBlockDivider(), new TL_iv.pageBlockButtonRow(), details, math, BlockContainerView.createTable(2, 3)));
        page.setBlocks(blocks);
        frame();
        assertEquals("Intro", field(0).getText().toString());
        assertTrue(cell(1) instanceof DividerView);
        PageButtonRowView buttons = (PageButtonRowView) cell(2);
        // A button row without buttons shows its hint and hides the add button; clicking the hint
        // opens the link editor for the first button.
        assertEquals(View.VISIBLE, buttons.hintView.getVisibility());
        assertEquals(View.GONE, buttons.addButton.getVisibility());
        assertEquals("More", ((DetailsTitleView) cell(3)).editText.getText().toString());
        assertNotNull(((MathBlockView) cell(4)).formulaBitmap);
        assertEquals(6, ((BlockSelectionLayer) cell(5)).cellViews.size());
        assertEquals("12 characters, 8 blocks", fragment.statsView.getText().toString());
        buttons.hintView.performClick();
        frame();
        org.telegram.ui.ActionBar.AlertDialog editor = (org.telegram.ui.ActionBar.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) ((android.view.ViewGroup) editor.customView).getChildAt(0)).setText("Go");
        ((TextView) ((android.view.ViewGroup) editor.customView).getChildAt(2)).setText("https://a.org");
        editor.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        frame();
        assertEquals("Go", plain(((TL_iv.pageBlockButtonRow) page.items.get(2).block).buttons.get(0).text));
    }

    @Test
    public void typedTextIsCommittedAndUndoneInSteps() {
        PageEditText field = field(0);
        field.getText().append("Hel");
        // A 300 ms pause followed by more typing leaves the undo stack empty, while the model and
        // editedTexts already hold the typed text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        field.getText().append("lo");
        assertEquals("Hello", plain(page.items.get(0).block.text));
        assertEquals("Hello", plain(page.editedTexts.get(page.items.get(0).id)));
        assertTrue(page.history.undoStack.isEmpty());
        // After a further 800 ms of quiet, the pending text is committed as one undo step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertEquals(1, page.history.undoStack.size());

        for (char c : " and the rest of it".toCharArray()) {
            // Characters typed one by one at the caret join the pending step instead of each
            // making an entry.
            field.getText().insert(field.getSelectionEnd(), String.valueOf(c));
        }
        assertEquals(1, page.history.undoStack.size());
        field.setSelection(2);
        assertEquals(1, page.history.undoStack.size());
        // Moving the caret to 2 does not commit, but moving it to 20 does, giving a second step.
        field.setSelection(20);
        assertEquals(2, page.history.undoStack.size());
        tap(2);
        // Undo steps back through committed states, first to Hello, then to the empty start, which
        // empties the stack.
        assertEquals("Hello", plain(page.items.get(0).block.text));
        tap(2);
        assertEquals("", field(0).getText().toString());
        assertEquals(0, page.history.undoStack.size());
        tap(3);
        // Redo restores Hello with focus back on the field, then the full text with the caret at
        // 20, as when that step was made.
        assertEquals("Hello", field(0).getText().toString());
        assertSame(field(0), page.getFocusedEditText());
        tap(3);
        assertEquals("Hello and the rest of it", field(0).getText().toString());
        assertEquals(20, field(0).getSelectionStart());

        for (int i = 0; i < 160; i++) {
            field(0).setText("v" + i);
            page.history.forceCommit();
        }
        // 160 forced commits leave at most 150 undo entries, and new commits leave the redo stack
        // empty.
        assertEquals(150, page.history.undoStack.size());
        assertTrue(page.history.redoStack.isEmpty());
    }

    @Test
    public void enterSplitsARowBackspaceJoinsItAndArrowsMoveTheCaret() {
        PageEditText field = field(0);
        field.setText("HeadTail");
        field.setSelection(4);
        // Inserting a newline at offset 4 splits "HeadTail" into rows "Head" and "Tail" and moves
        // focus to the new row.
        field.getText().insert(4, "\n");
        frame();
        assertEquals(2, page.items.size());
        assertEquals("Head", plain(page.items.get(0).block.text));
        assertEquals("Tail", plain(page.items.get(1).block.text));
        assertSame(field(1), page.getFocusedEditText());

        field(1).onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        frame();
        assertSame(field(0), page.getFocusedEditText());
        field(0).setSelection(4);
        // Down from offset 4 of row 0 lands at offset 4 of row 1.
        field(0).onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        frame();
        assertSame(field(1), page.getFocusedEditText());
        assertEquals(4, field(1).getSelectionStart());
        field(1).requestFocus();
        field(1).setSelection(0);
        // Delete at offset 0 joins the row onto the previous one, with the caret at the join,
        // offset 4.
        field(1).onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        frame();
        assertEquals(1, page.items.size());
        assertEquals("HeadTail", field(0).getText().toString());
        assertEquals(4, field(0).getSelectionStart());
        // A hardware Enter, down then up, at the caret splits the row again.
        field(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field(0).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        frame();
        assertEquals(2, page.items.size());
        assertEquals("Tail", plain(page.items.get(1).block.text));
    }

    @Test
    public void toolbarSetsBlockTypesIndentsAndMarksOnlyTheCurrentType() {
        tap(6);
        pick(menu(), "Bulleted list");
        // Choosing Bulleted list sets the row's variant, and a newline typed in a list row starts
        // a new row that is a list too.
        assertEquals(BlockState.BULLET, page.items.get(0).variant);
        field(0).getText().append("one\n");
        frame();
        assertTrue(page.items.get(1).isList());
        tap(6);
        assertTrue(menu().items.get(1).isSelected());
        pick(menu(), "Indent");
        // Indent raises the row level to 1 and Outdent brings it back to 0.
        assertEquals(1, page.items.get(1).level);
        tap(6);
        pick(menu(), "Outdent");
        assertEquals(0, page.items.get(1).level);
        tap(6);
        pick(menu(), "Numbered list");
        assertTrue(page.items.get(1).isOrdered());

        tap(6);
        pick(menu(), "Details");
        assertTrue(page.items.get(1).block instanceof TL_iv.pageBlockDetails);
        ((DetailsTitleView) cell(1)).editText.requestFocus();
        tap(6);
        // The menu marks only the current type: item 1 for the bulleted row earlier, item 4 once
        // focus is in a details title, with item 0 unmarked.
        assertFalse(menu().items.get(0).isSelected());
        assertTrue(menu().items.get(4).isSelected());
        menu().dismiss();
        tap(12);
        assertTrue(page.floatingPanel.isShowing());
        // The first tap(1) only closes the floating panel and keeps this fragment on top; the
        // second finishes it.
        tap(1);
        assertFalse(page.floatingPanel.isShowing());
        assertSame(fragment, LaunchActivity.getLastFragment());
        tap(1);
        assertTrue(fragment.isFinished);
    }

    @Test
    public void toolbarInsertsDividerTableMathQuoteAndOpensPanels() {
        field(0).getText().append("Text");
        tap(11);
        // tap(11) commits the pending text as an undo step, and the undo button at toolbar index 2
        // shows at full alpha.
        assertEquals(1, page.history.undoStack.size());
        assertEquals(1f, fragment.toolbarButton(2).getAlpha(), 0);
        tap(13);
        // tap(13) puts a divider after row 0 followed by a new row, giving three rows.
        assertTrue(page.items.get(1).block instanceof TL_iv.pageBlockDivider);
        assertEquals(3, page.items.size());

        field(2).requestFocus();
        tap(7);
        // tap(7) from row 2 inserts a two-row table at index 3; typing in a cell writes to that
        // cell in the model.
        TL_iv.pageBlockTable table = (TL_iv.pageBlockTable) page.items.get(3).block;
        assertEquals(2, table.rows.size());
        BlockSelectionLayer layer = (BlockSelectionLayer) cell(3);
        layer.cellViews.get(0).textView.requestFocus();
        layer.cellViews.get(0).textView.getText().append("A1");
        assertEquals("A1", plain(table.rows.get(0).cells.get(0).text));
        // The table button tapped again from inside a cell selects that cell and opens a menu
        // whose Add row grows the table to three rows.
        tap(7);
        assertSame(layer, page.tableSelection);
        assertEquals(1, layer.selectedCells.size());
        pick(menu(), "Add row");
        assertEquals(3, ((TL_iv.pageBlockTable) page.items.get(3).block).rows.size());

        field(4).requestFocus();
        tap(8);
        MathEditorDialog.Content content = findContent();
        content.editText.setText("a+b");
        content.editText.setSelection(1);
        // The symbols popup keeps the dialog busy while open; its sixth entry inserts \pi at the
        // caret, offset 1, giving a\pi+b.
        content.symbolsButton.performClick();
        assertTrue(content.busy);
        ((TextView) ((android.view.ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(5)).performClick();
        assertFalse(content.busy);
        ((org.telegram.ui.ActionBar.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        frame();
        TL_iv.pageBlockMath math = (TL_iv.pageBlockMath) page.items.get(5).block;
        assertEquals("a\\pi+b", math.source);
        // A mode-21 ValueCallback bound to this math block replaces its source with the delivered
        // value.
        new actions.ValueCallback(21, fragment, math).onResult("c");
        assertEquals("c", math.source);
        int rows = page.items.size();
        tap(8);
        // Cancelling the editor keeps the old source and adds no row; confirming the Formula
        // dialog from tap(4) without typing adds no row either.
        findContent().editText.setText("zzz");
        ((org.telegram.ui.ActionBar.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        frame();
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals("c", math.source);
        assertEquals(rows, page.items.size());
        tap(4);
        pick(menu(), "Formula");
        ((org.telegram.ui.ActionBar.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        frame();
        assertEquals(rows, page.items.size());

        field(6).requestFocus();
        tap(15);
        // tap(15) turns the focused row into a blockquote.
        assertTrue(page.items.get(6).block instanceof TL_iv.pageBlockBlockquote);

        tap(9);
        assertEquals(View.VISIBLE, fragment.firstPanel.getVisibility());
        // panelHeight is positive while the first panel is open; tap(10) sets it to 0 and tap(0)
        // hides the panel.
        assertTrue(fragment.panelHeight > 0);
        tap(10);
        assertEquals(0, fragment.panelHeight);
        tap(9);
        tap(0);
        assertEquals(View.GONE, fragment.firstPanel.getVisibility());
        tap(14);
        // tap(14) shows the attach alert; Details from the tap(4) menu then adds a details block
        // to the page.
        assertTrue(fragment.attachAlert.isShowing());
        tap(4);
        pick(menu(), "Details");
        assertTrue(page.items.stream().anyMatch(r -> r.block instanceof TL_iv.pageBlockDetails));
    }

    @Test
    public void blockActionsOnAnEmptyRowAndQuotesOfAFilledOne() {
        field(0).getText().append("Filled");
        // With row 0 holding text, the panel's third child adds an empty row 1 and opens the math
        // editor; confirming turns row 1 into a math block and leaves row 0 untouched.
        tap(9);
        ((android.view.ViewGroup) fragment.firstPanel).getChildAt(2).performClick();
        frame();
        assertEquals("", plain(page.items.get(1).block.text));
        findContent().editText.setText("e=mc^2");
        ((org.telegram.ui.ActionBar.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        frame();
        assertEquals("e=mc^2", ((TL_iv.pageBlockMath) page.items.get(1).block).source);
        assertEquals("Filled", plain(page.items.get(0).block.text));
        // The first panel is closed after the insert.
        assertEquals(android.view.View.GONE, fragment.firstPanel.getVisibility());

        String stats = fragment.statsView.getText().toString();
        // Adding a blockquote at the filled row wraps it: the quote gets two children, its own
        // field is empty, and the next list row shows Filled.
        page.blockListener.addBlock(page.items.get(0), new TL_iv.pageBlockBlockquote(), 0, 0, false, false);
        frame();
        BlockState quoted = page.items.get(0);
        assertTrue(quoted.block instanceof TL_iv.pageBlockBlockquote);
        assertEquals(2, quoted.children.size());
        assertEquals("", field(0).getText().toString());
        assertEquals("Filled", ((RichTextEditCell) page.findViewForRow((BlockState) page.listView.rows.get(1).payload)).editor.getText().toString());
        // Wrapping moves the text without changing the stats line, and focus stays on the quote
        // row.
        assertEquals(stats, fragment.statsView.getText().toString());
        assertEquals("Filled", plain(page.editedTexts.get(quoted.children.get(0))));
        assertSame(quoted, page.getFocusedBlock());
        // Undo then redo must bring back the same wrapped text.
        tap(2);
        tap(3);
        assertEquals("Filled", plain(page.editedTexts.get(page.items.get(0).children.get(0))));
        // The row after the quote is given 11 dp of top spacing.
        assertEquals(org.telegram.messenger.AndroidUtilities.dp(11), page.blockListener.topSpacing(page.items.get(1)));
    }

    @Test
    public void aCellSelectionCollapsesTextSelectedInATableCell() {
        page.insertBlock(BlockContainerView.createTable(1, 2));
        frame();
        BlockSelectionLayer table = (BlockSelectionLayer) cell(1);
        // A long click on a cell starts cell selection in this table.
        table.cellViews.get(0).performLongClick();
        assertSame(table, page.tableSelection);
        PageEditText text = table.cellViews.get(1).textView;
        text.requestFocus();
        text.getText().append("abcd");
        frame();
        text.setSelection(1, 3);
        frame();
        // While cells are selected, a text range in a cell collapses to its end, offset 3 of
        // "abcd".
        assertEquals(3, text.getSelectionStart());
        assertEquals(3, text.getSelectionEnd());
        // Back clears the cell selection and reports the event as handled.
        assertTrue(page.handleBack());
        assertTrue(table.selectedCells.isEmpty());
    }
}

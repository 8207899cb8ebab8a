package app.cyrimex;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ze_2;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.tgnet.tl.TL_keyboard;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.BlockItem;
import org.telegram.ui.Components.BlockListView;
import org.telegram.ui.Components.BlockViewFactory;
import org.telegram.ui.Components.m60;

/**
 * The page: its rows (BlockStates) shown as cells of a list, the texts of its text rows keyed by
 * row id, the undo history, and the edits made on it (insert, remove, split and merge rows, styles,
 * lists, tables, selection across rows). Every edit seals the history before and after it and tells
 * the delegate that the content changed.
 */
public class InstantPageLayout extends FrameLayout {
    public final ArrayList<BlockState> items = new ArrayList<>();
    /** The text of each text row, by row id (and the texts of a quote's children). */
    public final HashMap<Long, TL_iv.RichText> editedTexts = new HashMap<>();
    public PageHistory history;
    public PageEditCallbacks delegate;
    public final BaseFragment fragment;
    public final Theme.ResourcesProvider resourcesProvider;
    public final BlockListView listView;
    public final FloatingPanel floatingPanel = new FloatingPanel();
    public final PageCellDelegate cellDelegate = new PageCellDelegate(this);
    public final PageBlockListener blockListener = new PageBlockActions(this);
    public final ButtonSpanHandler spanClickListener = new ButtonSpanHandler(this);
    public final ButtonSpanHandler spanCallback = spanClickListener;
    public final RichTextInputView inputView;
    public BlockSelectionLayer tableSelection;
    public BlockState pendingInsertTarget;
    public BlockState editingBlock;
    public BlockState activeBlock;
    public Object activeEdit;
    /** The colours of the math editor the page opens. */
    public Theme.ResourcesProvider mathCallback;
    public boolean hasPendingTouch;
    public float pendingTouchX, pendingTouchY;
    public int highlightedRow = -1;

    /** The popup the page shows over itself (text styles, table actions). */
    public static final class FloatingPanel {
        public m60 menu;

        public void dismiss(boolean animated) {
            if (menu != null) {
                menu.u();
                menu = null;
            }
        }

        public boolean isShowing() {
            return menu != null && menu.isShowing();
        }
    }

    public InstantPageLayout(Context context, BaseFragment fragment, PageEditCallbacks delegate) {
        super(context);
        this.fragment = fragment;
        this.delegate = delegate;
        this.resourcesProvider = fragment.getResourceProvider();
        mathCallback = resourcesProvider;
        inputView = new RichTextInputView(this, delegate);
        listView = new BlockListView(context, fragment.getCurrentAccount(), resourcesProvider);
        listView.rowsBuilder = this::buildRows;
        addView(listView, new LayoutParams(-1, -1));
    }

    // ---- the rows ----

    public static InstantPageLayout findLayout(View view) {
        while (view != null && !(view instanceof InstantPageLayout)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return (InstantPageLayout) view;
    }

    public static PageLayer findLayer(PageEditText editText) {
        for (View view = editText; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view instanceof PageLayer) {
                return (PageLayer) view;
            }
        }
        return null;
    }

    /** Whether the row's text is edited in a rich text cell. */
    public static boolean isTextBlock(TL_iv.PageBlock block) {
        return block instanceof TL_iv.pageBlockParagraph || block instanceof TL_iv.pageBlockBlockquote || block instanceof TL_iv.pageBlockPullquote || block instanceof TL_iv.pageBlockPreformatted;
    }

    /** A row that can't become a quote: anything but a plain text row. */
    public static boolean isLocked(BlockState row) {
        return !(row.block instanceof TL_iv.pageBlockParagraph) && !(row.block instanceof TL_iv.pageBlockBlockquote);
    }

    public static boolean isRowBlock(TL_iv.PageBlock block) {
        return block instanceof TL_iv.pageBlockButtonRow;
    }

    private static BlockViewFactory factoryFor(TL_iv.PageBlock block) {
        Class<? extends BlockViewFactory> cls = block instanceof TL_iv.pageBlockDivider ? DividerCellFactory.class
                : block instanceof TL_iv.pageBlockButtonRow ? PageButtonViewType.class
                : block instanceof TL_iv.pageBlockDetails ? DetailsBlockFactory.class
                : block instanceof TL_iv.pageBlockMath ? MathBlockFactory.class
                : block instanceof TL_iv.pageBlockTable ? TableBlockFactory.class : RichTextCellFactory.class;
        return BlockViewFactory.of(cls);
    }

    /** Shows the rows that aren't inside a closed details row. */
    private void buildRows() {
        listView.rows.clear();
        int closedLevel = Integer.MAX_VALUE;
        for (BlockState row : items) {
            row.hidden = row.level > closedLevel;
            if (!row.hidden) {
                closedLevel = row.block instanceof TL_iv.pageBlockDetails && !((TL_iv.pageBlockDetails) row.block).open ? row.level : Integer.MAX_VALUE;
                listView.rows.add(new BlockItem(factoryFor(row.block), row, cellDelegate));
            }
        }
    }

    /** Opens a page of blocks (one empty paragraph when there are none) as a fresh history. */
    public void setBlocks(ArrayList<TL_iv.PageBlock> blocks) {
        items.clear();
        for (TL_iv.PageBlock block : blocks) {
            items.add(new BlockState(block, 0, 0, IdGenerator.nextId()));
        }
        if (items.isEmpty()) {
            items.add(newParagraph(0, 0));
        }
        refreshItems();
        listView.update(false);
        if (history == null) {
            history = new PageHistory(new PageHost(this));
        }
        history.reset();
    }

    private static BlockState newParagraph(int level, int variant) {
        TL_iv.pageBlockParagraph block = new TL_iv.pageBlockParagraph();
        block.text = new TL_iv.textEmpty();
        return new BlockState(block, level, variant, IdGenerator.nextId());
    }

    /** Takes the texts of the rows from their blocks again, as after a history restore. */
    public void refreshItems() {
        editedTexts.clear();
        for (BlockState row : items) {
            if (isTextBlock(row.block) && row.block.text != null && !(row.block.text instanceof TL_iv.textEmpty)) {
                editedTexts.put(row.id, row.block.text);
            }
        }
        tableSelection = null;
        inputView.clear();
    }

    public void refreshLayout() {
        listView.update(false);
    }

    /** A text row's text was committed: its block takes it and the history schedules a step. */
    public void onTextCommitted(BlockState row) {
        if (row != null && isTextBlock(row.block)) {
            TL_iv.RichText text = editedTexts.get(row.id);
            row.block.text = text != null ? text : new TL_iv.textEmpty();
        }
        if (history != null) {
            history.scheduleCommit();
        }
        delegate.onContentChanged();
    }

    public BlockState getLastBlock() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    public int visibleIndexOf(BlockState row) {
        for (int i = 0; i < listView.rows.size(); i++) {
            if (listView.rows.get(i).payload == row) {
                return i;
            }
        }
        return -1;
    }

    /** The row a view of the list shows, or null. */
    public BlockState rowOf(View view) {
        View cell = org.telegram.ui.Cells.TextSelectionHelper.cellOf(view);
        int pos = cell != null && cell.getParent() == listView ? listView.getChildAdapterPosition(cell) : -1;
        return pos >= 0 && pos < listView.rows.size() ? (BlockState) listView.rows.get(pos).payload : null;
    }

    /** Lays the list out now when it has a size, so that its cells exist. */
    public void layoutNow() {
        if (listView.getWidth() > 0) {
            listView.measure(MeasureSpec.makeMeasureSpec(listView.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(listView.getHeight(), MeasureSpec.EXACTLY));
            listView.layout(listView.getLeft(), listView.getTop(), listView.getRight(), listView.getBottom());
        }
    }

    public View findViewForRow(BlockState row) {
        int index = visibleIndexOf(row);
        if (index < 0) {
            return null;
        }
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = listView.findViewHolderForAdapterPosition(index);
        if (holder == null) {
            layoutNow();
            holder = listView.findViewHolderForAdapterPosition(index);
        }
        return holder != null ? holder.itemView : null;
    }

    private static PageEditText firstField(View view) {
        if (view instanceof PageEditText) {
            return (PageEditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                PageEditText field = firstField(group.getChildAt(i));
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    public PageEditText getFocusedEditText() {
        View focus = findFocus();
        return focus instanceof PageEditText ? (PageEditText) focus : null;
    }

    public BlockState getFocusedBlock() {
        View focus = findFocus();
        return focus != null ? rowOf(focus) : null;
    }

    public BlockSelectionLayer getFocusedTable() {
        View focus = findFocus();
        for (View view = focus; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view instanceof BlockSelectionLayer) {
                return (BlockSelectionLayer) view;
            }
        }
        return null;
    }

    // ---- focus and scrolling ----

    public void scrollToRow(int index) {
        listView.scrollToPosition(index);
    }

    /** Focuses the first field of the shown row, caret at its start. */
    public void focusRow(int index) {
        if (index < 0 || index >= listView.rows.size()) {
            return;
        }
        scrollToRow(index);
        View view = findViewForRow((BlockState) listView.rows.get(index).payload);
        PageEditText field = view != null ? firstField(view) : null;
        if (field != null) {
            field.requestFocus();
            field.setSelection(0);
        }
    }

    /** Marks the shown row for a moment. */
    public void highlightRow(int index) {
        highlightedRow = index;
        View view = index >= 0 && index < listView.rows.size() ? findViewForRow((BlockState) listView.rows.get(index).payload) : null;
        if (view != null) {
            view.setBackgroundColor(Theme.getColor(Theme.key_selectionHighlight, resourcesProvider));
            AndroidUtilities.runOnUIThread(() -> {
                view.setBackground(null);
                highlightedRow = -1;
            }, 600);
        }
    }

    public void focusBlock(BlockState row) {
        post(new DeferredScrollAction(this, visibleIndexOf(row), 1));
    }

    public void clearEditFocus() {
        View focus = findFocus();
        if (focus != null) {
            focus.clearFocus();
            AndroidUtilities.hideKeyboard(focus);
        }
    }

    /** Gives the focus back to a saved field and selection. */
    public void restoreFocus(FocusState state) {
        BlockState row = null;
        for (BlockState item : items) {
            if (item.id == state.rowId) {
                row = item;
            }
        }
        View view = row != null ? findViewForRow(row) : null;
        PageEditText field = null;
        if (view instanceof BlockSelectionLayer && state.fieldIndex >= 0) {
            field = ((BlockSelectionLayer) view).fieldAt(state.fieldIndex);
        } else if (view != null) {
            field = firstField(view);
        }
        if (field != null) {
            field.requestFocus();
            int len = field.length();
            field.setSelection(Math.min(state.selStart, len), Math.min(state.selEnd, len));
        }
    }

    /** Moves the caret from a field to the field of the row above or below at the same x. */
    public boolean moveCaret(PageEditText from, boolean up) {
        BlockState row = rowOf(from);
        int index = row != null ? visibleIndexOf(row) : -1;
        View source = from.cell();
        for (int i = index + (up ? -1 : 1); index >= 0 && i >= 0 && i < listView.rows.size(); i += up ? -1 : 1) {
            View view = findViewForRow((BlockState) listView.rows.get(i).payload);
            PageEditText target = view != null ? firstField(view) : null;
            if (target == null || !(source instanceof BlockContainerView)) {
                continue;
            }
            BlockContainerView holder = (BlockContainerView) source;
            android.text.Layout layout = from.getLayout();
            float x = layout != null ? layout.getPrimaryHorizontal(from.getSelectionStart()) : 0;
            if (up) {
                holder.topEditText = target;
            } else {
                holder.bottomEditText = target;
            }
            target.requestFocus();
            post(new SelectionRunnable(holder, x, up ? 0 : 1));
            return true;
        }
        return false;
    }

    // ---- edits ----

    private FocusState editFocus = FocusState.NONE;

    /** Seals the pending edits and keeps the focused field, which the rebuilt list gets back. */
    private void beginEdit() {
        if (history != null) {
            history.commitNow();
        }
        PageEditText field = getFocusedEditText();
        BlockState row = field != null ? rowOf(field) : null;
        PageLayer layer = field != null ? findLayer(field) : null;
        CellEntry entry = layer != null ? layer.findEntry(field) : null;
        editFocus = row == null ? FocusState.NONE : new FocusState(entry != null ? layer.indexOf(entry.key) : -1, field.getSelectionStart(), field.getSelectionEnd(), row.id);
    }

    private void endEdit() {
        listView.update(false);
        if (history != null) {
            history.forceCommit();
        }
        delegate.onContentChanged();
        if (editFocus.rowId >= 0) {
            post(new tasks.SwitchRunnable(13, this, editFocus));
        }
    }

    /** Inserts a block after the focused row (or at the end) and focuses it. */
    public void insertBlock(TL_iv.PageBlock block) {
        BlockState after = getFocusedBlock();
        insertBlock(after != null ? after : getLastBlock(), block, 0, 0, true, false);
    }

    /** Inserts a block after the row; a row of another kind than text gets an empty paragraph after it when it would end the page. */
    public void insertBlock(BlockState after, TL_iv.PageBlock block, int mentionOffset, int secondOffset, boolean focus, boolean unused) {
        beginEdit();
        int index = after != null && items.contains(after) ? items.indexOf(after) + 1 : items.size();
        BlockState row = new BlockState(block, after != null ? after.level : 0, 0, IdGenerator.nextId());
        items.add(index, row);
        if (isTextBlock(block) && block.text != null && !(block.text instanceof TL_iv.textEmpty)) {
            editedTexts.put(row.id, block.text);
        }
        if (!isTextBlock(block) && index == items.size() - 1) {
            items.add(newParagraph(row.level, 0));
        }
        endEdit();
        post(new DeferredScrollAction(this, visibleIndexOf(row), focus ? 1 : 0));
    }

    public void insertDivider() {
        insertBlock(new TL_iv.pageBlockDivider());
    }

    /** Opens the photo panel; its pick fills the photo slot. */
    public void insertPhoto() {
        pendingInsertTarget = getFocusedBlock();
        delegate.showPanel(3);
    }

    public void insertQuote() {
        blockListener.addBlock(getFocusedBlock(), new TL_iv.pageBlockBlockquote(), 0, 0, false, false);
    }

    /** Seals the pending edits as a history step. */
    public void commitChanges() {
        if (history != null) {
            history.commitNow();
        }
    }

    /** Makes the active row a details row whose title is the row's text. */
    public void showDetails() {
        BlockState row = activeBlock;
        if (row == null || row.block instanceof TL_iv.pageBlockDetails) {
            return;
        }
        beginEdit();
        TL_iv.pageBlockDetails details = new TL_iv.pageBlockDetails();
        details.open = true;
        details.title = row.block.text != null ? row.block.text : new TL_iv.textEmpty();
        row.block = details;
        editedTexts.remove(row.id);
        endEdit();
    }

    /** Sets the list variant of a row (0 makes it a plain paragraph again). */
    public void setBlockType(BlockState row, int variant) {
        if (row == null) {
            return;
        }
        beginEdit();
        if (!isTextBlock(row.block)) {
            TL_iv.RichText text = row.block instanceof TL_iv.pageBlockDetails ? ((TL_iv.pageBlockDetails) row.block).title : row.block.text;
            row.block = new TL_iv.pageBlockParagraph();
            row.block.text = text != null ? text : new TL_iv.textEmpty();
            if (!(row.block.text instanceof TL_iv.textEmpty)) {
                editedTexts.put(row.id, row.block.text);
            }
        }
        row.variant = variant;
        if (variant == 0) {
            row.level = 0;
        }
        endEdit();
    }

    public boolean canIndentList() {
        BlockState row = getFocusedBlock();
        int index = row != null ? items.indexOf(row) : -1;
        return index > 0 && row.isList() && row.level < 4 && items.get(index - 1).isList() && items.get(index - 1).level >= row.level;
    }

    public boolean canOutdentList() {
        BlockState row = getFocusedBlock();
        return row != null && row.isList() && row.level > 0;
    }

    /** Moves the focused list row one level in (+1) or out (-1). */
    public void indentList(int delta) {
        BlockState row = getFocusedBlock();
        if (row == null || (delta > 0 ? !canIndentList() : !canOutdentList())) {
            return;
        }
        beginEdit();
        row.level += delta;
        endEdit();
    }

    /** Splits a text row at the caret: the text after it moves to a new row of the same kind. */
    public void splitRow(BlockState row, PageEditText field) {
        if (row == null || !items.contains(row)) {
            return;
        }
        int at = Math.max(0, field.getSelectionStart());
        Editable text = field.getText();
        beginEdit();
        if (row.isList() && text.length() == 0) {
            row.variant = 0;
            row.level = 0;
            endEdit();
            return;
        }
        TL_iv.RichText head = RichTextUtils.fromText(text.subSequence(0, at));
        TL_iv.RichText tail = RichTextUtils.fromText(text.subSequence(at, text.length()));
        setRowText(row, head);
        field.setTextSilently(RichTextUtils.toSpannable(head, null, true));
        BlockState next = newParagraph(row.level, row.variant);
        next.block.text = tail;
        setRowText(next, tail);
        items.add(items.indexOf(row) + 1, next);
        endEdit();
        post(new DeferredScrollAction(this, visibleIndexOf(next), 1));
    }

    private void setRowText(BlockState row, TL_iv.RichText text) {
        row.block.text = text;
        if (text instanceof TL_iv.textEmpty) {
            editedTexts.remove(row.id);
        } else {
            editedTexts.put(row.id, text);
        }
    }

    /** Backspace at the start of a row: it joins the text row above, or removes a row of another kind above. */
    public boolean handleDeleteAtStart() {
        PageEditText field = getFocusedEditText();
        BlockState row = field != null ? rowOf(field) : null;
        int index = row != null ? items.indexOf(row) : -1;
        if (index < 0 || !isTextBlock(row.block)) {
            return false;
        }
        if (row.isList()) {
            setBlockType(row, 0);
            return true;
        }
        if (index == 0) {
            return false;
        }
        BlockState above = items.get(index - 1);
        beginEdit();
        if (!isTextBlock(above.block)) {
            items.remove(above);
            endEdit();
            return true;
        }
        SpannableStringBuilder joined = RichTextUtils.toSpannable(above.block.text, null, true);
        int caret = joined.length();
        joined.append(field.getText());
        setRowText(above, RichTextUtils.fromText(joined));
        items.remove(row);
        editedTexts.remove(row.id);
        endEdit();
        int at = visibleIndexOf(above);
        post(() -> {
            focusRow(at);
            PageEditText target = getFocusedEditText();
            if (target != null) {
                target.setSelection(Math.min(caret, target.length()));
            }
        });
        return true;
    }

    // ---- text styles and buttons ----

    /** The text style menu for the focused field's selection: styles, a button, a formula. */
    public void showTextStyleMenu(View anchor) {
        PageEditText field = getFocusedEditText();
        if (field == null) {
            return;
        }
        int start = Math.min(field.getSelectionStart(), field.getSelectionEnd());
        int end = Math.max(field.getSelectionStart(), field.getSelectionEnd());
        floatingPanel.dismiss(false);
        m60 menu = m60.H(fragment, anchor);
        String[] names = {"Bold", "Italic", "Underline", "Strikethrough", "Monospace"};
        int[] flags = {RichTextUtils.BOLD, RichTextUtils.ITALIC, RichTextUtils.UNDERLINE, RichTextUtils.STRIKE, RichTextUtils.MONO};
        for (int i = 0; i < names.length; i++) {
            int flag = flags[i];
            menu.j((RichTextUtils.getStyleFlags(start, end, field.getText()) & flag) != 0, 0, null, names[i], () -> {
                RichTextUtils.toggleStyle(field.getText(), start, end, flag);
                onSpansChanged(field);
            });
        }
        menu.k();
        menu.c(0, "Button", () -> {
            TL_iv.textButton button = new TL_iv.textButton();
            button.style = new TL_keyboard.RichButtonStyle();
            TL_keyboard.TL_inlineButtonTypeUrl url = new TL_keyboard.TL_inlineButtonTypeUrl();
            url.url = "";
            button.type = url;
            ButtonSpan span = new ButtonSpan(button);
            span.attach(spanClickListener, field, spanCallback);
            field.getText().setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            onSpansChanged(field);
        }, false);
        menu.c(0, "Formula", () -> {
            FormulaSpan span = FormulaSpan.create(field.getText().subSequence(start, end).toString(), field.getCurrentTextColor(), field.getTextSize());
            if (span != null) {
                field.getText().setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                onSpansChanged(field);
            }
        }, false);
        floatingPanel.menu = menu;
        menu.Z();
        post(new PopupShowTask(menu, 0));
    }

    /** The spans of a field changed: the field is laid out again and its text committed. */
    public void onSpansChanged(PageEditText field) {
        field.spansChanged = true;
        field.refresh();
        if (field.listener != null) {
            field.listener.onTextChanged(field.getText());
        }
    }

    /** Editing mode off drops the selection across rows. */
    public void setEditingMode(boolean editing) {
        if (!editing) {
            inputView.clear();
        }
    }

    // ---- button rows ----

    /** Adds a button to a button row, at most 8. */
    public void appendToRow(BlockState row, ze_2 params) {
        new ButtonRowEditor(this, row, -1).setButton(params.text, defaultType());
    }

    /** Inserts a button row with one button. */
    public void insertRow(ze_2 params) {
        TL_iv.pageBlockButtonRow block = new TL_iv.pageBlockButtonRow();
        TL_keyboard.PageButton button = new TL_keyboard.PageButton();
        button.text = RichTextUtils.fromString(params.text);
        button.type = defaultType();
        button.style = new TL_keyboard.RichButtonStyle();
        block.buttons.add(button);
        insertBlock(pendingInsertTarget != null ? pendingInsertTarget : getFocusedBlock() != null ? getFocusedBlock() : getLastBlock(), block, 0, 0, false, false);
    }

    private static TL_keyboard.InlineButtonType defaultType() {
        TL_keyboard.TL_inlineButtonTypeUrl type = new TL_keyboard.TL_inlineButtonTypeUrl();
        type.url = "";
        return type;
    }

    // ---- tables ----

    public void startTableSelection(BlockSelectionLayer table) {
        if (tableSelection != null && tableSelection != table) {
            tableSelection.clearSelection();
        }
        tableSelection = table;
    }

    /** The actions on the selected cells: add a row or a column, remove their rows, make them headers. */
    public void showTableActions(BlockSelectionLayer table) {
        floatingPanel.dismiss(false);
        m60 menu = m60.H(fragment, table);
        menu.c(0, "Add row", () -> editTable(table, 0), false);
        menu.c(0, "Add column", () -> editTable(table, 1), false);
        menu.c(0, "Header", () -> editTable(table, 2), false);
        menu.c(0, "Delete rows", () -> editTable(table, 3), true);
        floatingPanel.menu = menu;
        menu.Z();
    }

    /** A table action: 0 adds a row, 1 a column, 2 toggles header cells, 3 removes the selected rows. */
    public void editTable(BlockSelectionLayer table, int action) {
        TL_iv.pageBlockTable model = (TL_iv.pageBlockTable) table.getModel();
        if (model == null) {
            return;
        }
        beginEdit();
        int columns = TableMetrics.columnCount(model);
        if (action == 0) {
            model.rows.add(TableMetrics.newRow(columns));
        } else if (action == 1) {
            for (TL_iv.pageTableRow row : model.rows) {
                if (row != null) {
                    row.cells.add(TableMetrics.newCell());
                }
            }
        } else {
            ArrayList<TL_iv.pageTableRow> rows = new ArrayList<>();
            for (TL_iv.pageTableRow row : model.rows) {
                for (TL_iv.pageTableCell cell : row == null ? new ArrayList<TL_iv.pageTableCell>() : row.cells) {
                    if (table.selectedCells.contains(cell)) {
                        if (action == 2) {
                            cell.header = !cell.header;
                        } else if (!rows.contains(row)) {
                            rows.add(row);
                        }
                    }
                }
            }
            model.rows.removeAll(rows);
            if (model.rows.isEmpty()) {
                items.remove(table.row);
            }
        }
        table.clearSelection();
        tableSelection = null;
        endEdit();
    }

    // ---- selection across rows (the input view) ----

    public org.telegram.ui.Cells.TextSelectionHelper getTextSelectionHelper() {
        return inputView;
    }

    /** The plain text a shown row's selection covers. */
    private SpannableStringBuilder rowText(int index) {
        BlockState row = (BlockState) listView.rows.get(index).payload;
        return RichTextUtils.toSpannable(isTextBlock(row.block) ? row.block.text : null, null, true);
    }

    /** Replaces the text selected across rows with the text, joining the first and the last row. */
    public void applyInputText(CharSequence text) {
        int first = inputView.startViewPosition, last = inputView.endViewPosition;
        if (first < 0 || last < first || last >= listView.rows.size()) {
            return;
        }
        BlockState start = (BlockState) listView.rows.get(first).payload;
        SpannableStringBuilder head = rowText(first);
        SpannableStringBuilder tail = rowText(last);
        SpannableStringBuilder joined = new SpannableStringBuilder(head.subSequence(0, Math.min(inputView.r0, head.length())));
        int caret = joined.length() + text.length();
        joined.append(text).append(tail.subSequence(Math.min(inputView.u0, tail.length()), tail.length()));
        beginEdit();
        ArrayList<BlockState> removed = new ArrayList<>();
        for (int i = first + 1; i <= last; i++) {
            removed.add((BlockState) listView.rows.get(i).payload);
        }
        items.removeAll(removed);
        if (!isTextBlock(start.block)) {
            start.block = new TL_iv.pageBlockParagraph();
        }
        setRowText(start, RichTextUtils.fromText(joined));
        inputView.clear();
        endEdit();
        post(() -> {
            focusRow(first);
            PageEditText field = getFocusedEditText();
            if (field != null) {
                field.setSelection(Math.min(caret, field.length()));
            }
        });
    }

    public void onInputDone() {
        inputView.clear();
    }

    public void onInputFocus() {
        if (inputView.isInSelectionMode() && !hasPendingTouch) {
            inputView.clear();
        }
    }

    /** Selects every row, when the selection can still grow. */
    public void selectAll() {
        if (!listView.rows.isEmpty() && inputView.j()) {
            int last = listView.rows.size() - 1;
            inputView.select(0, 0, last, rowText(last).length());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (inputView.isInSelectionMode()) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                inputView.K(event.getX(), event.getY());
            } else if (event.getActionMasked() == MotionEvent.ACTION_UP && hasPendingTouch) {
                hasPendingTouch = false;
                if (Math.abs(event.getX() - pendingTouchX) < AndroidUtilities.dp(8) && Math.abs(event.getY() - pendingTouchY) < AndroidUtilities.dp(8)) {
                    inputView.clear();
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /** Back closes a popup, a table selection or a text selection first; false when there was none. */
    public boolean handleBack() {
        if (floatingPanel.isShowing()) {
            floatingPanel.dismiss(true);
            return true;
        }
        if (tableSelection != null) {
            tableSelection.clearSelection();
            tableSelection = null;
            return true;
        }
        if (inputView.isInSelectionMode()) {
            inputView.clear();
            return true;
        }
        return false;
    }

    /** The size and complexity of the page. */
    public PageTextMeasure measurePage() {
        PageTextMeasure stats = new PageTextMeasure();
        for (BlockState row : items) {
            stats.blockCount++;
            PageTextMeasure.measureBlock(row.block, row.level, stats);
        }
        return stats;
    }
}

package app.cyrimex;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MediaEntry;
import org.telegram.messenger.FileLoader;
import org.telegram.tgnet.TLRPC;
import org.telegram.messenger.RowItemParams;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.tgnet.tl.TL_keyboard;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Cells.TextSelectionHelper;
import org.telegram.ui.Components.BlockItem;
import org.telegram.ui.Components.BlockListView;
import org.telegram.ui.Components.BlockViewFactory;
import org.telegram.ui.Components.OptionsMenu;

import tasks.SwitchRunnable;

/**
 * The page: its rows (BlockStates) shown as cells of a list, the texts of its text rows by row id,
 * the undo history and the edits made on it. Each edit seals the history before and after it, tells
 * the delegate the content changed and gives the focused field back.
 */
public class InstantPageLayout extends FrameLayout {
    public final ArrayList<BlockState> items = new ArrayList<>();
    /** The text of each text row (and of a quote's children), by id. */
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
    public BlockState pendingInsertTarget, editingBlock, activeBlock;
    public Object activeEdit;
    /** The colours of the math editor the page opens. */
    public Theme.ResourcesProvider mathResourcesProvider;
    public boolean hasPendingTouch;
    public float pendingTouchX, pendingTouchY;
    private FocusState editFocus = FocusState.NONE;
    /** The uploads in progress. */
    public final ArrayList<DownloadState> pendingUploads = new ArrayList<>();
    /** The media row whose photo the next pick replaces (or, for a group, adds to). */
    public BlockState pendingPhotoRow;
    public final int currentAccount;

    /** The popup the page shows over itself (text styles, table actions). */
    public static final class FloatingPanel {
        public OptionsMenu menu;

        public void dismiss(boolean animated) {
            if (menu != null) {
                menu.dismiss();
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
        currentAccount = fragment.getCurrentAccount();
        mathResourcesProvider = resourcesProvider = fragment.getResourceProvider();
        inputView = new RichTextInputView(this, delegate);
        listView = new BlockListView(context, fragment.getCurrentAccount(), resourcesProvider);
        listView.rowsBuilder = this::buildRows;
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect out, View view, RecyclerView parent, RecyclerView.State state) {
                BlockState row = rowOf(view);
                if (row != null) {
                    out.set(0, blockListener.topSpacing(row) / 2, 0, blockListener.bottomSpacing(row) / 2);
                }
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // ---- rows and their views ----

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

    /** A row that can't become a quote: anything but a paragraph or a quote. */
    public static boolean isLocked(BlockState row) {
        return !(row.block instanceof TL_iv.pageBlockParagraph) && !(row.block instanceof TL_iv.pageBlockBlockquote);
    }

    public static boolean isRowBlock(TL_iv.PageBlock block) {
        return block instanceof TL_iv.pageBlockButtonRow;
    }

    /** Shows the rows that aren't inside a closed details row, each by its block's factory. */
    private void buildRows() {
        listView.rows.clear();
        int closedLevel = Integer.MAX_VALUE;
        for (BlockState row : items) {
            row.hidden = row.level > closedLevel;
            if (!row.hidden) {
                TL_iv.PageBlock b = row.block;
                closedLevel = b instanceof TL_iv.pageBlockDetails && !((TL_iv.pageBlockDetails) b).open ? row.level : Integer.MAX_VALUE;
                BlockViewFactory factory = MediaBlockFactory.forBlock(b) != null ? MediaBlockFactory.forBlock(b) : BlockViewFactory.of(b instanceof TL_iv.pageBlockDivider ? DividerCellFactory.class : b instanceof TL_iv.pageBlockButtonRow ? PageButtonViewType.class
                        : b instanceof TL_iv.pageBlockDetails ? DetailsBlockFactory.class : b instanceof TL_iv.pageBlockMath ? MathBlockFactory.class
                        : b instanceof TL_iv.pageBlockTable ? TableBlockFactory.class : RichTextCellFactory.class);
                listView.rows.add(new BlockItem(factory, row, cellDelegate));
                for (long child : row.children) {
                    // a quote's lines (see PageBlockActions.addBlock), each showing and editing its text by id
                    TL_iv.pageBlockBlockquote line = new TL_iv.pageBlockBlockquote();
                    line.text = editedTexts.get(child);
                    listView.rows.add(new BlockItem(BlockViewFactory.of(RichTextCellFactory.class), new BlockState(line, row.level, 0, child), cellDelegate));
                }
            }
        }
    }

    /** Opens a page of blocks (one empty paragraph when there are none) with a fresh history. */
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

    /** Takes the rows' texts from their blocks again, as after a history restore; a quote's child texts (kept by id only) stay. */
    public void refreshItems() {
        for (BlockState row : items) {
            if (isTextBlock(row.block)) {
                setRowText(row, row.block.text != null ? row.block.text : new TL_iv.textEmpty());
            }
        }
        tableSelection = null;
        inputView.clear();
    }

    /** Shows the rows again; a text row whose block lost its text (a quote's row, its text moved to a child) shows none. */
    public void refreshLayout() {
        for (BlockState row : items) {
            if (isTextBlock(row.block) && row.block.text == null) {
                editedTexts.remove(row.id);
            }
        }
        listView.update(false);
    }

    /** A row's text was committed: a text row's block takes it and the history schedules a step. */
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

    private BlockState shown(int index) {
        return index >= 0 && index < listView.rows.size() ? (BlockState) listView.rows.get(index).payload : null;
    }

    /** The row a view of the list shows, or null. */
    public BlockState rowOf(View view) {
        View cell = TextSelectionHelper.cellOf(view);
        return cell != null && cell.getParent() == listView ? shown(listView.getChildAdapterPosition(cell)) : null;
    }

    public View findViewForRow(BlockState row) {
        int index = visibleIndexOf(row);
        RecyclerView.ViewHolder holder = index < 0 ? null : listView.findViewHolderForAdapterPosition(index);
        if (holder == null && index >= 0 && listView.getWidth() > 0) {
            // lays the list out now so that the row's cell exists
            listView.measure(MeasureSpec.makeMeasureSpec(listView.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(listView.getHeight(), MeasureSpec.EXACTLY));
            listView.layout(listView.getLeft(), listView.getTop(), listView.getRight(), listView.getBottom());
            holder = listView.findViewHolderForAdapterPosition(index);
        }
        return holder != null ? holder.itemView : null;
    }

    private static PageEditText firstField(View view) {
        return view instanceof BlockSelectionLayer ? ((BlockSelectionLayer) view).fieldAt(0) : view instanceof DetailsTitleView ? ((DetailsTitleView) view).editText
                : view instanceof BlockContainerView ? ((BlockContainerView) view).getEditText() : null;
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
        View cell = TextSelectionHelper.cellOf(findFocus());
        return cell instanceof BlockSelectionLayer ? (BlockSelectionLayer) cell : null;
    }

    // ---- focus and scrolling ----

    public void scrollToRow(int index) {
        listView.scrollToPosition(Math.max(0, index));
    }

    /** Focuses the first field of the shown row, caret at its start. */
    public void focusRow(int index) {
        scrollToRow(index);
        View view = shown(index) != null ? findViewForRow(shown(index)) : null;
        PageEditText field = firstField(view);
        if (field != null) {
            field.requestFocus();
            field.setSelection(0);
        }
    }

    /** Shows the row and marks it for a moment. */
    public void highlightRow(int index) {
        scrollToRow(index);
        View view = shown(index) != null ? findViewForRow(shown(index)) : null;
        if (view != null) {
            android.graphics.drawable.Drawable own = view.getBackground();
            view.setBackground(new android.graphics.drawable.ColorDrawable(Theme.getColor(Theme.key_selectionHighlight, resourcesProvider)));
            AndroidUtilities.runOnUIThread(() -> view.setBackground(own), 600);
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

    /** Gives the focus back to a saved field (by index in a table) and its selection. */
    public void restoreFocus(FocusState state) {
        View view = null;
        for (BlockState row : items) {
            view = row.id == state.rowId ? findViewForRow(row) : view;
        }
        PageEditText field = view instanceof BlockSelectionLayer ? ((BlockSelectionLayer) view).fieldAt(Math.max(0, state.fieldIndex)) : firstField(view);
        if (field != null) {
            field.requestFocus();
            field.setSelection(Math.min(state.selStart, field.length()), Math.min(state.selEnd, field.length()));
        }
    }

    /** Moves the caret from a field to the field of the row above or below, at the same x. */
    public boolean moveCaret(PageEditText from, boolean up) {
        View source = TextSelectionHelper.cellOf(from);
        int index = visibleIndexOf(rowOf(from));
        for (int i = index + (up ? -1 : 1); index >= 0 && shown(i) != null && source instanceof BlockContainerView; i += up ? -1 : 1) {
            PageEditText target = firstField(findViewForRow(shown(i)));
            if (target != null) {
                float x = from.getLayout() != null ? from.getLayout().getPrimaryHorizontal(from.getSelectionStart()) : 0;
                if (up) {
                    ((BlockContainerView) source).topEditText = target;
                } else {
                    ((BlockContainerView) source).bottomEditText = target;
                }
                target.requestFocus();
                post(new SelectionRunnable((BlockContainerView) source, x, up ? 0 : 1));
                return true;
            }
        }
        return false;
    }

    // ---- edits ----

    /** Seals the pending edits and keeps the focused field for after the edit. */
    private void beginEdit() {
        if (history != null) {
            history.commitNow();
        }
        PageEditText field = getFocusedEditText();
        BlockState row = field != null ? rowOf(field) : null;
        PageLayer layer = row != null ? findLayer(field) : null;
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
            post(new SwitchRunnable(13, this, editFocus));
        }
    }

    /** Inserts a block after the focused row (or at the end). */
    public void insertBlock(TL_iv.PageBlock block) {
        BlockState after = getFocusedBlock();
        insertBlock(after != null ? after : getLastBlock(), block, 0, 0, true, false);
    }

    /** Inserts a block after the row, then focuses or marks it; a last row of another kind than text gets an empty paragraph after it. */
    public void insertBlock(BlockState after, TL_iv.PageBlock block, int mentionOffset, int secondOffset, boolean focus, boolean unused) {
        beginEdit();
        int index = items.contains(after) ? items.indexOf(after) + 1 : items.size();
        BlockState row = new BlockState(block, after != null ? after.level : 0, 0, IdGenerator.nextId());
        items.add(index, row);
        if (isTextBlock(block)) {
            setRowText(row, block.text != null ? block.text : new TL_iv.textEmpty());
        } else if (index == items.size() - 1) {
            items.add(newParagraph(row.level, 0));
        }
        endEdit();
        post(new DeferredScrollAction(this, visibleIndexOf(row), focus ? 1 : 3));
    }

    public void insertDivider() {
        insertBlock(new TL_iv.pageBlockDivider());
    }

    /** Opens the photo panel; its pick fills the photo slot after the focused row. */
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

    /** Makes the active row a details row titled with the row's text. */
    public void showDetails() {
        BlockState row = activeBlock;
        if (row != null && !(row.block instanceof TL_iv.pageBlockDetails)) {
            beginEdit();
            TL_iv.pageBlockDetails details = new TL_iv.pageBlockDetails();
            details.open = true;
            details.title = row.block.text != null ? row.block.text : new TL_iv.textEmpty();
            row.block = details;
            editedTexts.remove(row.id);
            endEdit();
        }
    }

    /** Sets a row's list variant; 0 makes it a plain paragraph again. */
    public void setBlockType(BlockState row, int variant) {
        if (row == null) {
            return;
        }
        beginEdit();
        if (!isTextBlock(row.block)) {
            TL_iv.RichText text = BlockContainerView.getText(row.block);
            row.block = new TL_iv.pageBlockParagraph();
            setRowText(row, text != null ? text : new TL_iv.textEmpty());
        }
        row.variant = variant;
        row.level = variant == 0 ? 0 : row.level;
        endEdit();
    }

    public boolean canIndentList() {
        BlockState row = getFocusedBlock();
        int index = items.indexOf(row);
        return index > 0 && row.isList() && row.level < 4 && items.get(index - 1).isList() && items.get(index - 1).level >= row.level;
    }

    public boolean canOutdentList() {
        BlockState row = getFocusedBlock();
        return row != null && row.isList() && row.level > 0;
    }

    /** Moves the focused list row one level in (+1) or out (-1). */
    public void indentList(int delta) {
        if (delta > 0 ? canIndentList() : canOutdentList()) {
            beginEdit();
            getFocusedBlock().level += delta;
            endEdit();
        }
    }

    private void setRowText(BlockState row, TL_iv.RichText text) {
        row.block.text = text;
        if (text instanceof TL_iv.textEmpty) {
            editedTexts.remove(row.id);
        } else {
            editedTexts.put(row.id, text);
        }
    }

    /** Enter: the text after the caret moves to a new row of the same kind; an empty list row ends the list. */
    public void splitRow(BlockState row, PageEditText field) {
        if (!items.contains(row)) {
            return;
        }
        Editable text = field.getText();
        int at = Math.max(0, field.getSelectionStart());
        beginEdit();
        if (row.isList() && text.length() == 0) {
            row.variant = row.level = 0;
        } else {
            setRowText(row, RichTextUtils.fromText(text.subSequence(0, at)));
            BlockState next = newParagraph(row.level, row.variant);
            setRowText(next, RichTextUtils.fromText(text.subSequence(at, text.length())));
            items.add(items.indexOf(row) + 1, next);
            editFocus = new FocusState(-1, 0, 0, next.id);
        }
        endEdit();
    }

    /** Backspace at a row's start: a list row becomes plain, else it joins the text row above or removes another row above. */
    public boolean handleDeleteAtStart() {
        PageEditText field = getFocusedEditText();
        BlockState row = field != null ? rowOf(field) : null;
        int index = items.indexOf(row);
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
        if (isTextBlock(above.block)) {
            SpannableStringBuilder joined = RichTextUtils.toSpannable(above.block.text, null, true);
            editFocus = new FocusState(-1, joined.length(), joined.length(), above.id);
            setRowText(above, RichTextUtils.fromText(joined.append(field.getText())));
            items.remove(row);
            editedTexts.remove(row.id);
        } else {
            items.remove(above);
        }
        endEdit();
        return true;
    }

    // ---- text styles and button rows ----

    /** The style menu for the focused field's selection: styles, a button, a formula. */
    public void showTextStyleMenu(View anchor) {
        PageEditText field = getFocusedEditText();
        if (field == null) {
            return;
        }
        int start = Math.min(field.getSelectionStart(), field.getSelectionEnd()), end = Math.max(field.getSelectionStart(), field.getSelectionEnd());
        floatingPanel.dismiss(false);
        OptionsMenu menu = floatingPanel.menu = OptionsMenu.create(fragment, anchor);
        String[] names = {"Bold", "Italic", "Underline", "Strikethrough", "Monospace"};
        for (int i = 0; i < names.length; i++) {
            int flag = 1 << i;
            menu.addChecked((RichTextUtils.getStyleFlags(start, end, field.getText()) & flag) != 0, 0, null, names[i], () -> {
                RichTextUtils.toggleStyle(field.getText(), start, end, flag);
                onSpansChanged(field);
            });
        }
        menu.addSeparator();
        menu.add(0, "Button", () -> {
            TL_iv.textButton button = new TL_iv.textButton();
            button.style = new TL_keyboard.RichButtonStyle();
            button.type = urlType();
            ButtonSpan span = new ButtonSpan(button);
            span.attach(spanClickListener, field, spanCallback);
            field.getText().setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            onSpansChanged(field);
        }, false);
        menu.add(0, "Formula", () -> {
            FormulaSpan span = FormulaSpan.create(field.getText().subSequence(start, end).toString(), field.getCurrentTextColor(), field.getTextSize());
            if (span != null) {
                field.getText().setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                onSpansChanged(field);
            }
        }, false);
        menu.show();
        post(new PopupShowTask(menu, 0));
    }

    /** A field's spans changed: it is laid out again and its text committed. */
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

    private static TL_keyboard.InlineButtonType urlType() {
        TL_keyboard.TL_inlineButtonTypeUrl type = new TL_keyboard.TL_inlineButtonTypeUrl();
        type.url = "";
        return type;
    }

    /** Adds a button (of an empty link) to a button row, at most 8. */
    public void appendToRow(BlockState row, RowItemParams params) {
        new ButtonRowEditor(this, row, -1).setButton(params.text, urlType());
    }

    /** Inserts a button row with one button after the insert target. */
    public void insertRow(RowItemParams params) {
        TL_iv.pageBlockButtonRow block = new TL_iv.pageBlockButtonRow();
        TL_keyboard.PageButton button = new TL_keyboard.PageButton();
        button.text = RichTextUtils.fromString(params.text);
        button.type = urlType();
        button.style = new TL_keyboard.RichButtonStyle();
        block.buttons.add(button);
        BlockState target = pendingInsertTarget != null ? pendingInsertTarget : getFocusedBlock();
        insertBlock(target != null ? target : getLastBlock(), block, 0, 0, false, false);
    }

    // ---- tables ----

    public void startTableSelection(BlockSelectionLayer table) {
        if (tableSelection != null && tableSelection != table) {
            tableSelection.clearSelection();
        }
        tableSelection = table;
    }

    /** The actions on the selected cells: add a row or a column, make them headers, remove their rows. */
    public void showTableActions(BlockSelectionLayer table) {
        floatingPanel.dismiss(false);
        OptionsMenu menu = floatingPanel.menu = OptionsMenu.create(fragment, table);
        String[] names = {"Add row", "Add column", "Header", "Delete rows"};
        for (int i = 0; i < names.length; i++) {
            int action = i;
            menu.add(0, names[i], () -> editTable(table, action), i == 3);
        }
        menu.show();
    }

    /** 0 adds a row, 1 a column, 2 toggles the selected cells' header flag, 3 removes their rows. */
    public void editTable(BlockSelectionLayer table, int action) {
        TL_iv.pageBlockTable model = (TL_iv.pageBlockTable) table.getModel();
        beginEdit();
        if (action == 0) {
            model.rows.add(TableMetrics.newRow(TableMetrics.columnCount(model)));
        }
        ArrayList<TL_iv.pageTableRow> removed = new ArrayList<>();
        for (TL_iv.pageTableRow row : model.rows) {
            if (row != null && action == 1) {
                row.cells.add(TableMetrics.newCell());
            }
            for (TL_iv.pageTableCell cell : row != null && action > 1 ? row.cells : new ArrayList<TL_iv.pageTableCell>()) {
                if (table.selectedCells.contains(cell)) {
                    cell.header ^= action == 2;
                    if (action == 3 && !removed.contains(row)) {
                        removed.add(row);
                    }
                }
            }
        }
        model.rows.removeAll(removed);
        if (model.rows.isEmpty()) {
            items.remove(table.row);
        }
        table.clearSelection();
        tableSelection = null;
        endEdit();
    }

    // ---- selection across rows (the input view) ----

    public TextSelectionHelper getTextSelectionHelper() {
        return inputView;
    }

    private SpannableStringBuilder rowText(int index) {
        return RichTextUtils.toSpannable(isTextBlock(shown(index).block) ? shown(index).block.text : null, null, true);
    }

    /** Replaces the text selected across rows with the text: the first and the last row join. */
    public void applyInputText(CharSequence text) {
        int first = inputView.startViewPosition, last = inputView.endViewPosition;
        if (first < 0 || last < first || shown(last) == null) {
            return;
        }
        BlockState start = shown(first);
        SpannableStringBuilder head = rowText(first), tail = rowText(last);
        SpannableStringBuilder joined = new SpannableStringBuilder(head.subSequence(0, Math.min(inputView.startViewOffset, head.length()))).append(text);
        int caret = joined.length();
        joined.append(tail.subSequence(Math.min(inputView.endViewOffset, tail.length()), tail.length()));
        beginEdit();
        for (int i = last; i > first; i--) {
            items.remove(shown(i));
        }
        if (!isTextBlock(start.block)) {
            start.block = new TL_iv.pageBlockParagraph();
        }
        setRowText(start, RichTextUtils.fromText(joined));
        inputView.clear();
        editFocus = new FocusState(-1, caret, caret, start.id);
        endEdit();
    }

    public void onInputDone() {
        inputView.clear();
    }

    public void onInputFocus() {
        if (!hasPendingTouch) {
            inputView.clear();
        }
    }

    /** Selects every row, while the selection can still grow. */
    public void selectAll() {
        int last = listView.rows.size() - 1;
        if (last >= 0 && inputView.canSelectMore()) {
            inputView.select(0, 0, last, rowText(last).length());
        }
    }

    /** A tap (not a drag) while rows are selected ends the selection. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (inputView.isInSelectionMode() && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            inputView.deferTouch(event.getX(), event.getY());
        } else if (hasPendingTouch && event.getActionMasked() == MotionEvent.ACTION_UP) {
            hasPendingTouch = false;
            if (Math.hypot(event.getX() - pendingTouchX, event.getY() - pendingTouchY) < AndroidUtilities.dp(8)) {
                inputView.clear();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /** Back closes a popup, a table selection or a text selection first; false when there was none. */
    public boolean handleBack() {
        boolean handled = floatingPanel.isShowing() || tableSelection != null || inputView.isInSelectionMode();
        floatingPanel.dismiss(true);
        if (tableSelection != null) {
            tableSelection.clearSelection();
            tableSelection = null;
        }
        inputView.clear();
        return handled;
    }

    /** The size and complexity of the page. */
    public PageTextMeasure measurePage() {
        PageTextMeasure stats = new PageTextMeasure();
        for (BlockState row : items) {
            stats.blockCount++;
            PageTextMeasure.measureBlock(row.block, row.level, stats);
            for (long child : row.children) {
                PageTextMeasure.measureText(editedTexts.get(child), row.level + 1, stats);
            }
        }
        return stats;
    }

    // ---- media ----

    public static boolean isMediaGroup(TL_iv.PageBlock block) {
        return block instanceof TL_iv.pageBlockSlideshow || block instanceof TL_iv.pageBlockCollage;
    }

    public static ArrayList getGroupItems(TL_iv.PageBlock block) {
        return block instanceof TL_iv.pageBlockSlideshow ? ((TL_iv.pageBlockSlideshow) block).items : block instanceof TL_iv.pageBlockCollage ? ((TL_iv.pageBlockCollage) block).items : null;
    }

    /** The row's media items: one per group item, or the row's own block; a restored row gets done ones. */
    public static ArrayList<DownloadState> mediaOf(BlockState row) {
        ArrayList<TL_iv.PageBlock> blocks = isMediaGroup(row.block) ? getGroupItems(row.block) : new ArrayList<>(java.util.List.of(row.block));
        ArrayList<DownloadState> media = new ArrayList<>();
        for (TL_iv.PageBlock block : blocks) {
            DownloadState found = null;
            for (DownloadState s : row.media) {
                found = s.block == block ? s : found;
            }
            media.add(found != null ? found : new DownloadState(block, null, 2));
        }
        row.media.clear();
        row.media.addAll(media);
        return row.media;
    }

    /** The block of the media item in the row: the group's item, or the row's block. */
    public static TL_iv.PageBlock getMediaBlock(BlockState row, DownloadState state) {
        ArrayList items = getGroupItems(row.block);
        return items == null ? row.block : items.contains(state.block) ? state.block : null;
    }

    public BlockState findRow(TL_iv.PageBlock block) {
        for (BlockState row : items) {
            if (row.block == block) {
                return row;
            }
        }
        return null;
    }

    public void refreshRow(BlockState row) {
        listView.update(false);
    }

    private static TL_iv.PageBlock mediaBlock(MediaEntry entry) {
        TL_iv.PageBlock block = entry.isVideo ? new TL_iv.pageBlockVideo() : new TL_iv.pageBlockPhoto();
        block.caption = new TL_iv.PageCaption();
        block.caption.text = new TL_iv.textEmpty();
        return block;
    }

    /** Inserts a media row after the insert target (or the focused or last row). */
    private BlockState insertMedia(TL_iv.PageBlock block) {
        BlockState after = pendingInsertTarget != null ? pendingInsertTarget : getFocusedBlock();
        pendingInsertTarget = null;
        insertBlock(after != null ? after : getLastBlock(), block, 0, 0, false, false);
        return findRow(block);
    }

    /** Starts the upload of a media item of the row. */
    private void upload(BlockState row, TL_iv.PageBlock block, String path, int kind, int width, int height) {
        DownloadState state = new DownloadState(block, path, 1);
        row.media.add(state);
        pendingUploads.add(state);
        MediaLoadListener listener = kind <= MediaUploader.VIDEO ? new PhotoLoadCallback(row, state, this) : kind == MediaUploader.AUDIO ? new AudioLoadCallback(row, state, this) : new PageMediaLoader(this, state, row, path);
        state.uploader = MediaUploader.start(currentAccount, path, kind, width, height, listener);
        refreshRow(row);
    }

    /** A new photo (or video) row of a gallery entry, uploaded. */
    public void insertPhoto(MediaEntry entry) {
        TL_iv.PageBlock block = mediaBlock(entry);
        upload(insertMedia(block), block, entry.path, entry.isVideo ? MediaUploader.VIDEO : MediaUploader.PHOTO, entry.width, entry.height);
    }

    /** A group row gets the entry as a new item; another media row's photo is replaced, keeping its caption. */
    public void replacePhoto(BlockState row, MediaEntry entry) {
        TL_iv.PageBlock block = mediaBlock(entry);
        beginEdit();
        if (isMediaGroup(row.block)) {
            getGroupItems(row.block).add(block);
        } else {
            for (DownloadState old : row.media) {
                if (old.uploader != null) {
                    old.uploader.stop();
                }
                pendingUploads.remove(old);
            }
            block.caption = row.block.caption;
            row.block = block;
        }
        endEdit();
        upload(row, block, entry.path, entry.isVideo ? MediaUploader.VIDEO : MediaUploader.PHOTO, entry.width, entry.height);
    }

    /** A file row (an audio row for audio) of a local file, uploaded. */
    public void insertFile(String path) {
        boolean audio = MediaUploader.mimeOf(path).startsWith("audio/");
        TL_iv.PageBlock block = audio ? new TL_iv.pageBlockAudio() : new TL_iv.pageBlockDocument();
        upload(insertMedia(block), block, path, audio ? MediaUploader.AUDIO : MediaUploader.FILE, 0, 0);
    }

    /** A file row of a document already on the server (from a message); its local file is registered. */
    public void insertDocument(TLRPC.Document document, String attachPath) {
        TL_iv.pageBlockDocument block = new TL_iv.pageBlockDocument();
        block.document_id = document.id;
        BlockState row = insertMedia(block);
        DownloadState state = new DownloadState(block, attachPath, 2);
        state.document = document;
        row.media.add(state);
        if (attachPath != null) {
            document.localPath = attachPath;
            FileLoader.getInstance(currentAccount).registerLocalPath(attachPath, document);
        }
        refreshRow(row);
    }

    public void cancelUpload(DownloadState state) {
        if (state.uploader != null) {
            state.uploader.cancel();
        }
    }

    /** Takes the item out of its group (the row goes when it was the last) or takes the row out. */
    public void removeMedia(BlockState row, DownloadState state) {
        ArrayList group = getGroupItems(row.block);
        if (group != null) {
            group.remove(state.block);
        }
        if (group == null || group.isEmpty()) {
            items.remove(row);
        }
        row.media.remove(state);
        pendingUploads.remove(state);
        listView.update(false);
    }

    /** Deletes a media item as one history step. */
    public static void removeMediaItem(BlockState row, DownloadState media, InstantPageLayout layout) {
        if (media.uploader != null) {
            media.uploader.stop();
        }
        layout.beginEdit();
        layout.removeMedia(row, media);
        layout.endEdit();
    }
}

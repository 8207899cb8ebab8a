/*
 * Keeps an undo/redo history for the page editor as immutable snapshots (PageSet) of every block
 * row plus the focused editor and its selection. Edits call scheduleCommit, which marks a pending
 * change and debounces a commit; commitState then captures a new state and pushes the previous one
 * onto the undo stack only if some block snapshot differs. undo and redo first seal any pending
 * burst, then swap states between the two stacks and rebuild the layout through restore. The
 * restoring flag blocks commits while restore rebuilds the editor, and current always holds the
 * state the editor shows.
 */
package app.cyrimex;

import android.view.View;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.telegram.messenger.FileLog;
import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.tgnet.tl.TL_keyboard;

import tasks.SwitchRunnable;

/**
 * Undo/redo history for the page editor. Each snapshot stores the serialized blocks and the focused
 * row with its selection.
 */
public final class PageHistory {

    /**
     * When more than this many undo steps exist, commitState drops the oldest.
     */
    private static final int UNDO_CAPACITY = 150;
    /**
     * Debounce window: keystrokes at 0, 300 and 600 ms reschedule the task each time, so one
     * commit runs at 1400 ms.
     */
    private static final long COMMIT_DELAY_MS = 800;

    public final PageHost host;
    public final ArrayDeque<PageSet> undoStack = new ArrayDeque<>();
    public final ArrayDeque<PageSet> redoStack = new ArrayDeque<>();
    /**
     * Baseline state that the editor shows now; it is pushed onto a stack on commit, undo or redo
     * and is the reuse source for new snapshots.
     */
    public PageSet current;
    /**
     * Set by scheduleCommit and forceCommit; commitState does nothing unless it is true.
     */
    public boolean pendingCommit;
    /**
     * True only inside restore, so the edit and selection callbacks fired by the rebuild do not
     * record steps.
     */
    public boolean restoring;
    public final DelayedTask commitTask = new DelayedTask(this, 3);

    public PageHistory(PageHost host) {
        this.host = host;
        // The initial layout becomes the baseline, so the first edit has something to undo to.
        current = captureState();
    }

    /**
     * Fills null fields with empty values so the block can be serialized.
     */
    public static void fillDefaults(TL_iv.PageBlock block) {
        // Child lists may hold null entries; the recursive calls reach this early return for them.
        if (block == null) return;
        if (block.text == null) block.text = new TL_iv.textEmpty();
        if (block.caption == null) {
            TL_iv.PageCaption caption = new TL_iv.PageCaption();
            caption.text = new TL_iv.textEmpty();
            caption.credit = new TL_iv.textEmpty();
            block.caption = caption;
        }
        // Quote types get their own caption field filled here, apart from the generic caption
        // above.
        if (block instanceof TL_iv.pageBlockBlockquote) {
            TL_iv.pageBlockBlockquote b = (TL_iv.pageBlockBlockquote) block;
            if (b.caption == null) b.caption = new TL_iv.textEmpty();
        } else if (block instanceof TL_iv.pageBlockBlockquoteBlocks) {
            TL_iv.pageBlockBlockquoteBlocks b = (TL_iv.pageBlockBlockquoteBlocks) block;
            if (b.blocks == null) b.blocks = new ArrayList<>();
            // Nested blocks are filled recursively, since they are serialized along with their
            // parent.
            for (TL_iv.PageBlock child : b.blocks) fillDefaults(child);
            if (b.caption == null) b.caption = new TL_iv.textEmpty();
        } else if (block instanceof TL_iv.pageBlockPullquote) {
            TL_iv.pageBlockPullquote b = (TL_iv.pageBlockPullquote) block;
            if (b.caption == null) b.caption = new TL_iv.textEmpty();
        }
        // This chain is separate from the quote chain above, so a block can match one type from
        // each.
        if (block instanceof TL_iv.pageBlockPreformatted) {
            TL_iv.pageBlockPreformatted b = (TL_iv.pageBlockPreformatted) block;
            if (b.language == null) b.language = "";
        } else if (block instanceof TL_iv.pageBlockMath) {
            TL_iv.pageBlockMath b = (TL_iv.pageBlockMath) block;
            if (b.source == null) b.source = "";
        } else if (block instanceof TL_iv.pageBlockMap) {
            TL_iv.pageBlockMap b = (TL_iv.pageBlockMap) block;
            if (b.geo == null) b.geo = new TLRPC.TL_geoPointEmpty();
        } else if (block instanceof TL_iv.pageBlockTable) {
            TL_iv.pageBlockTable b = (TL_iv.pageBlockTable) block;
            if (b.title == null) b.title = new TL_iv.textEmpty();
            if (b.rows == null) b.rows = new ArrayList<>();
            for (TL_iv.pageTableRow row : b.rows) {
                // Null rows and cells are skipped rather than replaced, so the list sizes stay as
                // they are.
                if (row == null) continue;
                if (row.cells == null) row.cells = new ArrayList<>();
                for (TL_iv.pageTableCell cell : row.cells) {
                    if (cell != null && cell.text == null) cell.text = new TL_iv.textEmpty();
                }
            }
        } else if (block instanceof TL_iv.pageBlockButtonRow) {
            TL_iv.pageBlockButtonRow b = (TL_iv.pageBlockButtonRow) block;
            if (b.buttons == null) b.buttons = new ArrayList<>();
            for (TL_keyboard.PageButton btn : b.buttons) {
                if (btn != null && btn.text == null) btn.text = new TL_iv.textEmpty();
            }
        } else if (block instanceof TL_iv.pageBlockCollage) {
            TL_iv.pageBlockCollage b = (TL_iv.pageBlockCollage) block;
            if (b.items == null) b.items = new ArrayList<>();
            for (TL_iv.PageBlock child : b.items) fillDefaults(child);
        } else if (block instanceof TL_iv.pageBlockSlideshow) {
            TL_iv.pageBlockSlideshow b = (TL_iv.pageBlockSlideshow) block;
            if (b.items == null) b.items = new ArrayList<>();
            for (TL_iv.PageBlock child : b.items) fillDefaults(child);
        }
    }

    /**
     * Builds one BlockSnapshot per layout row, in layout order. When a row equals its previous
     * snapshot, it reuses the old object. That reuse lets commitState detect an unchanged page by
     * reference comparison alone.
     */
    private BlockSnapshot[] captureBlocksSnapshot() {
        ArrayList<BlockState> blocks = host.layout.items;

        // Reuse unchanged snapshot items from the current state.
        HashMap<Long, BlockSnapshot> oldById = new HashMap<>();
        if (current != null) {
            for (BlockSnapshot it : current.items) oldById.put(it.id, it);
        }

        BlockSnapshot[] snapshot = new BlockSnapshot[blocks.size()];

        for (int i = 0; i < blocks.size(); i++) {
            BlockState item = blocks.get(i);

            TL_iv.PageBlock block = item.block;
            ArrayList childItems = item.children;

            // Fills nulls in the live block itself, not in a copy, before it is serialized.
            fillDefaults(block);

            SerializedData data = new SerializedData(block.getObjectSize());
            block.serializeToStream(data);
            byte[] bytes = data.toByteArray();
            data.cleanup();

            BlockSnapshot old = oldById.get(item.id);

            // An old snapshot is reused only if every flag and the level match, the texts list is
            // the same object or holds the same elements by identity, the children lists are
            // equal, and the serialized bytes match byte for byte.
            boolean reuse =
                    old != null &&
                            old.level == item.level &&
                            old.variant == item.variant &&
                            old.collapsed == item.collapsed &&
                            old.hidden == item.hidden &&
                            old.pinned == item.pinned &&
                            old.download == item.download &&
                            ((old.texts == item.texts) ||
                                    (old.texts != null && item.texts != null && old.texts.size() == item.texts.size() &&
                                            listEqualsByIdentity(old.texts, item.texts))) &&
                            old.children.equals(childItems) &&
                            Arrays.equals(old.data, bytes);

            if (reuse) {
                snapshot[i] = old;
            } else {
                // The texts and children lists are copied, so later edits to the row's lists do
                // not change the stored snapshot.
                snapshot[i] = new BlockSnapshot(
                        item.id, bytes,
                        item.level, item.variant,
                        item.collapsed, item.hidden, item.pinned, item.download,
                        item.texts == null ? null : new ArrayList<>(item.texts),
                        new ArrayList<>(childItems)
                );
            }
        }
        return snapshot;
    }

    /**
     * Focus is recorded only when the focused view is a PageEditText. A layer's title editor is
     * stored as entry 0, and another entry in a layer as its index, or -1 if it is not found. An
     * editor inside a block row or atom view is stored as -1 with that row's id, and anything else
     * is NONE.
     */
    public PageSet captureState() {
        BlockSnapshot[] snapshot = captureBlocksSnapshot();

        // Remember the focused row and its selection.
        FocusState focusState = FocusState.NONE;
        View focus = host.layout.findFocus();
        if (focus instanceof PageEditText) {
            PageEditText editText = (PageEditText) focus;
            int selStart = editText.getSelectionStart();
            int selEnd = editText.getSelectionEnd();

            PageLayer layer = InstantPageLayout.findLayer(editText);
            if (layer != null && layer.getRow() != null) {
                if (focus == layer.getTitleEditText()) {
                    focusState = new FocusState(0, selStart, selEnd, layer.getRow().id);
                } else {
                    CellEntry entry = layer.findEntry(editText);
                    int entryIndex = entry != null ? layer.indexOf(entry.key) : -1;
                    focusState = new FocusState(entryIndex, selStart, selEnd, layer.getRow().id);
                }
            } else {
                // The focused view may be the row itself or sit anywhere below it, so the search
                // starts at the view.
                BlockRowView row = focus instanceof BlockRowView
                        ? (BlockRowView) focus : findAncestor(focus, BlockRowView.class);
                if (row != null && row.getRow() != null) {
                    focusState = new FocusState(-1, selStart, selEnd, row.getRow().id);
                } else {
                    PageAtomView container = findAncestor(focus, PageAtomView.class);
                    if (container != null && container.getRow() != null) {
                        focusState = new FocusState(-1, selStart, selEnd, container.getRow().id);
                    }
                }
            }
        }
        return new PageSet(snapshot, focusState);
    }

    /**
     * Callers check the sizes first; this only compares the elements pairwise by reference.
     */
    private static boolean listEqualsByIdentity(ArrayList<?> a, ArrayList<?> b) {
        for (int i = 0, n = a.size(); i < n; i++) {
            if (a.get(i) != b.get(i)) return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T findAncestor(View view, Class<T> cls) {
        // The walk stops when a parent is not a View, such as at the root of the hierarchy.
        for (View cur = view; cur != null; cur = cur.getParent() instanceof View ? (View) cur.getParent() : null) {
            if (cls.isInstance(cur)) return (T) cur;
        }
        return null;
    }

    /** Seal the current edit burst as one undo step if anything changed. */
    public void commitState() {
        org.telegram.messenger.AndroidUtilities.cancelRunOnUIThread(commitTask);
        // Checked after the cancel, so a stray scheduled run cannot commit during restore.
        if (!pendingCommit || restoring) return;
        PageSet later = captureState();
        pendingCommit = false;

        // Focus is not compared, so a change of focus or selection alone never creates an undo
        // step.
        if (current != null && current.items.length == later.items.length) {
            boolean identical = true;
            for (int i = 0; i < current.items.length; i++) {
                if (current.items[i] != later.items[i]) {
                    identical = false;
                    break;
                }
            }
            // pendingCommit is already cleared here, so an unchanged page also ends the burst.
            if (identical) return;
        }

        // The state before the burst becomes the undo step; the deque is trimmed from its oldest
        // end.
        undoStack.addLast(current);
        while (undoStack.size() > UNDO_CAPACITY) undoStack.removeFirst();
        // A new edit makes the redo branch unreachable, so it is discarded.
        redoStack.clear();
        current = later;
        host.layout.delegate.onHistoryChanged();
    }

    public void commitNow() {
        org.telegram.messenger.AndroidUtilities.cancelRunOnUIThread(commitTask);
        commitState();
    }

    public void onSelectionChanged(int start, int end) {
        if (restoring) return;
        // A selection change where both ends are 16 or less is ignored. Any larger end seals the
        // current burst at once.
        if (start <= 16 && end <= 16) return;
        commitNow();
    }

    public void scheduleCommit() {
        if (restoring) return;
        pendingCommit = true;
        // Cancelling first keeps a single pending run, restarting the delay on every edit.
        org.telegram.messenger.AndroidUtilities.cancelRunOnUIThread(commitTask);
        org.telegram.messenger.AndroidUtilities.runOnUIThread(commitTask, COMMIT_DELAY_MS);
        host.layout.delegate.onHistoryChanged();
    }

    /** Commits the current state immediately. No-op on identical rebuild. */
    public void forceCommit() {
        if (restoring) return;
        org.telegram.messenger.AndroidUtilities.cancelRunOnUIThread(commitTask);
        pendingCommit = true;
        commitState();
    }

    public void undo() {
        // Typed text still waiting for its debounce becomes its own step first, so undo reverts
        // the latest edit and not an older state.
        commitNow();
        if (undoStack.isEmpty()) return;
        // The shown state moves to the opposite stack, so a redo after an undo returns to it.
        redoStack.addLast(current);
        current = undoStack.removeLast();
        restore(current);
    }

    public void redo() {
        commitNow();
        if (redoStack.isEmpty()) return;
        undoStack.addLast(current);
        current = redoStack.removeLast();
        restore(current);
    }

    public void reset() {
        org.telegram.messenger.AndroidUtilities.cancelRunOnUIThread(commitTask);
        undoStack.clear();
        redoStack.clear();
        // The current layout becomes the new baseline, with both stacks empty.
        current = captureState();
        pendingCommit = false;
        host.layout.delegate.onHistoryChanged();
    }

    public void restore(PageSet state) {
        // Clears any pending flag so no commit fires after the swap.
        pendingCommit = false;
        restoring = true;
        InstantPageLayout layout = host.layout;

        ArrayList<BlockState> newItems = new ArrayList<>(state.items.length);
        for (BlockSnapshot saved : state.items) {
            TL_iv.PageBlock block = null;
            try {
                SerializedData data = new SerializedData(saved.data);
                // The leading 32-bit constructor id picks the block class; the final argument asks
                // for an exception on failure, which the catch logs.
                block = TL_iv.PageBlock.TLdeserialize(data, data.readInt32(true), true);
                data.cleanup();
            } catch (Throwable e) {
                FileLog.e(e);
            }
            if (block == null) {
                // Substitute an empty paragraph if the bytes fail to parse.
                block = new TL_iv.pageBlockParagraph();
                block.text = new TL_iv.textEmpty();
            }
            BlockState item = new BlockState(block, saved.level, saved.variant, saved.id);

            item.collapsed = saved.collapsed;
            item.hidden = saved.hidden;
            item.pinned = saved.pinned;
            item.download = saved.download;
            item.texts = saved.texts != null ? new ArrayList<>(saved.texts) : null;

            // Child entries are shared with the snapshot; only the list that holds them is new.
            item.children.addAll(saved.children);
            newItems.add(item);
        }

        FocusState focusState = state.focus;
        // Closes any open floating panel before the rows it was attached to are replaced.
        layout.floatingPanel.dismiss(false);
        layout.items.clear();
        layout.items.addAll(newItems);
        layout.refreshItems();
        layout.listView.update(false);

        // Restore the focused row.
        if (focusState.rowId >= 0) {
            // Posted so focus is applied after the list has rebuilt its views from the new items.
            layout.post(new SwitchRunnable(
                    13, layout, focusState));
        }
        layout.delegate.onContentChanged();
        // Cleared only after the rebuild and the content callback, so their side effects record no
        // history.
        restoring = false;
        host.layout.delegate.onHistoryChanged();
    }
}

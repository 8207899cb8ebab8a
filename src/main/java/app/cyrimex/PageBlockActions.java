/*
 * Implements PageBlockListener for one InstantPageLayout. It sizes the gaps around a block from
 * its neighbours' nesting levels and handles block actions. Most actions clear the block's text
 * between two history commits and then open a panel or dialog. It also turns a block into a
 * blockquote in place and forwards every other insertion to the layout's insertBlock.
 */
package app.cyrimex;

import android.view.View;

import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.tgnet.tl.TL_iv;

public final class PageBlockActions
implements PageBlockListener {

	public final InstantPageLayout page;

	public PageBlockActions(InstantPageLayout layout) {
		page = layout;
	}

	@Override
	public int topSpacing(BlockState block) {
		InstantPageLayout layout = page;
		int index = layout.items.indexOf(block);
		float dp;
		// The gap is 11dp when the block is not found, is last, or the next item has level 0 or
		// below. Example: items at levels [0, 1] with the block at index 0 give 5dp.
		if (index < 0 || index + 1 >= layout.items.size() || layout.items.get(index + 1).level <= 0) {
			dp = 11.0F;
		} else {
			dp = 5.0F;
		}
		return AndroidUtilities.dp(dp);
	}

	@Override
	public int bottomSpacing(BlockState block) {
		InstantPageLayout layout = page;
		int index = layout.items.indexOf(block);
		float dp;
		// Looks at the previous item: index 0 or -1 gives 8dp, and a nested predecessor (level >
		// 0) gives 2dp.
		if (index <= 0 || layout.items.get(index - 1).level <= 0) {
			dp = 8.0F;
		} else {
			dp = 2.0F;
		}
		return AndroidUtilities.dp(dp);
	}

	@Override
	public void onBlockAction(BlockState block, int type) {
		InstantPageLayout layout = page;
		PageEditCallbacks callbacks = layout.delegate;
		// Type 7 only inserts an empty button row, returning before the active edit, text or
		// history are touched.
		if (type == 7) {
			layout.insertBlock(block, new TL_iv.pageBlockButtonRow(), 0, 0, false, false);
			return;
		}
		// Every other type drops the active edit and makes block the active one. When a history
		// exists, commitNow runs before the text is cleared and forceCommit runs after.
		layout.activeEdit = null;
		layout.activeBlock = block;
		PageHistory history = layout.history;
		if (history != null) {
			history.commitNow();
		}
		// A null block skips the clearing but still reaches the switch below.
		if (block != null) {
			BlockContainerView.clearText(block.block, "");
			View blockView = layout.findViewForRow(block);
			if (blockView instanceof BlockContainerView) {
				((BlockContainerView) blockView).getEditText().setTextSilently("");
			}
		}
		history = layout.history;
		if (history != null) {
			history.forceCommit();
		}
		// Types 4 and 5 both open panel 1. Any type not listed here does nothing beyond the
		// clearing above.
		switch (type) {
			case 6:
				layout.showDetails();
				break;
			case 4:
			case 5:
				callbacks.showPanel(1);
				break;
			case 1:
				callbacks.showPanel(3);
				break;
			case 2:
				callbacks.showPanel(6);
				break;
			case 3:
				// The math editor opens with empty text and an ActionRunnable of kind 3 on the
				// layout as its callback.
				MathEditorDialog.show(layout.getContext(), "", new ActionRunnable(layout, 3), layout.mathResourcesProvider);
				break;
		}
	}

	@Override
	public void addBlock(BlockState block, TL_iv.PageBlock newBlock, int mentionOffset, int secondOffset, boolean focus, boolean unused) {
		if (newBlock instanceof TL_iv.pageBlockBlockquote) {
			long newChildId;
			InstantPageLayout layout = page;
			// A null block falls back to the last block, and if there is none the call does
			// nothing.
			if (block == null) {
				block = layout.getLastBlock();
			}
			if (block != null) {
				int emptyText;
				ArrayList<Long> children = block.children;
				// A block missing from items, or locked by either check, is left untouched and no
				// history commit happens.
				if (layout.items.indexOf(block) >= 0 && !InstantPageLayout.isLocked(block)
				&& !block.locked) {
					PageHistory history = layout.history;
					if (history != null) {
						history.commitNow();
					}
					// An empty block with no children becomes an empty blockquote in place.
					// Otherwise the block becomes a blockquote, any existing text moves into a new
					// child id, and a fresh paragraph child is appended.
					if (children.isEmpty() && !BlockContainerView.hasText(block.block)) {
						emptyText = 1;
					} else {
						emptyText = 0;
					}
					if (emptyText != 0) {
						newBlock = new TL_iv.pageBlockBlockquote();
						((TL_iv.pageBlockBlockquote) newBlock).caption = new TL_iv.textEmpty();
						block.block = newBlock;
					} else {
						// Example: a block with text T and no children ends as a blockquote with
						// children [a, b], where a maps to T in editedTexts and b is fresh. Empty
						// or null text still adds a, without a map entry.
						if (BlockContainerView.hasText(block.block)) {
							newChildId = IdGenerator.nextId();
							TL_iv.RichText text = BlockContainerView.getText(block.block);
							if (text != null && !(text instanceof TL_iv.textEmpty)) {
								layout.editedTexts.put(newChildId, text);
							}
							children.add(newChildId);
						}
						block.block = new TL_iv.pageBlockBlockquote();
						children.add(newChildId = IdGenerator.nextId());
					}
					layout.refreshLayout();
					// Focus goes straight to the block only when it became an empty blockquote
					// while a PageEditText had focus. Otherwise scrolling is disabled and a
					// PageTask of kind 5 is posted to the layout's queue.
					if (emptyText != 0 && layout.findFocus() instanceof PageEditText) {
						layout.clearEditFocus();
						history = layout.history;
						if (history != null) {
							history.forceCommit();
						}
						layout.focusBlock(block);
					} else {
						layout.listView.setScrollEnabled(false);
						history = layout.history;
						if (history != null) {
							history.forceCommit();
						}
						layout.post(new PageTask(layout, block, 5));
					}
				}
			}
		} else {
			page.insertBlock(block, newBlock, mentionOffset, secondOffset, focus, unused);
		}
	}
}

package app.cyrimex;

import android.view.View;

import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.tgnet.tl.TL_iv;

/**
 * Spacing and action handling for page blocks. Spacing depends only on the depth of the
 * neighbouring block in the page's block list.
 */
public final class PageBlockActions
implements PageBlockListener {

	public final InstantPageLayout page;

	public PageBlockActions(InstantPageLayout view) {
		page = view;
	}

	@Override
	public int topSpacing(BlockState block) {
		InstantPageLayout v = page;
		int index = v.items.indexOf(block);
		float dp;
		// 5dp when the next block is nested (depth > 0). An unknown block, the last block, or a
		// next block at depth 0 gets 11dp.
		if (index < 0 || index + 1 >= v.items.size() || ((BlockState) v.items.get(index + 1)).level <= 0) {
			dp = 11.0F;
		} else {
			dp = 5.0F;
		}
		return AndroidUtilities.dp(dp);
	}

	@Override
	public int bottomSpacing(BlockState block) {
		InstantPageLayout v = page;
		int index = v.items.indexOf(block);
		float dp;
		// 2dp only when the previous block is nested. The first block, or one not found (index
		// -1), gets 8dp.
		if (index <= 0 || ((BlockState) v.items.get(index - 1)).level <= 0) {
			dp = 8.0F;
		} else {
			dp = 2.0F;
		}
		return AndroidUtilities.dp(dp);
	}

	@Override
	public void onBlockAction(BlockState block, int type) {
		InstantPageLayout v = page;
		PageEditCallbacks cb = v.delegate;
		// Type 7 inserts a button row and returns before the active edit, the active block or the
		// history are touched.
		if (type == 7) {
			v.insertBlock(block, new TL_iv.pageBlockButtonRow(), 0, 0, false, false);
			return;
		}
		v.activeEdit = null;
		v.activeBlock = block;
		PageHistory h = v.history;
		if (h != null) {
			// Pending history is committed before the block's text is cleared and force-committed
			// after, so the clear sits between two commits.
			h.commitNow();
		}
		if (block != null) {
			BlockContainerView.clearText(block.block, "");
			View block_view = v.findViewForRow(block);
			if (block_view instanceof BlockContainerView) {
				((BlockContainerView) block_view).getEditText().setTextSilently("");
			}
		}
		h = v.history;
		if (h != null) {
			h.forceCommit();
		}
		// Any type not listed does nothing more here, but the text has already been cleared.
		switch (type) {
			case 6:
				v.showDetails();
				break;
			case 4:
			case 5:
				cb.showPanel(1);
				break;
			case 1:
				cb.showPanel(3);
				break;
			case 2:
				cb.showPanel(6);
				break;
			case 3:
				MathEditorDialog.show(v.getContext(), "", new ActionRunnable(v, 3), v.mathCallback);
				break;
		}
	}

	@Override
	public void addBlock(BlockState block, TL_iv.PageBlock type, int mentionOffset, int secondOffset, boolean flag1, boolean flag2) {
		// Only blockquotes are handled here. Every other type goes straight to insertBlock.
		if (type instanceof TL_iv.pageBlockBlockquote) {
			long newChildId;
			InstantPageLayout v = page;
			if (block == null) {
				block = v.getLastBlock();
			}
			if (block != null) {
				int empty_text_flag;
				ArrayList<Long> children = block.children;
				// Blocks not in the page list, or locked either way, are left unchanged.
				if (v.items.indexOf(block) >= 0 && !InstantPageLayout.isLocked(block)
				&& !block.locked) {
					PageHistory h = v.history;
					if (h != null) {
						h.commitNow();
					}
					// An empty block with no children becomes an empty blockquote in place.
					// Otherwise the block becomes a blockquote, any existing text moves into a new
					// child id, and a fresh paragraph child is appended.
					if (children.isEmpty() && !BlockContainerView.hasText(block.block)) {
						empty_text_flag = 1;
					} else {
						empty_text_flag = 0;
					}
					if (empty_text_flag != 0) {
						type = new TL_iv.pageBlockBlockquote();
						((TL_iv.pageBlockBlockquote) type).caption = new TL_iv.textEmpty();
						block.block = type;
					} else {
						if (BlockContainerView.hasText(block.block)) {
							newChildId = IdGenerator.nextId();
							TL_iv.RichText rt = BlockContainerView.getText(block.block);
							// Null or empty text is not stored, but its child id is still added.
							if (rt != null && !(rt instanceof TL_iv.textEmpty)) {
								v.editedTexts.put(newChildId, rt);
							}
							children.add(newChildId);
						}
						block.block = new TL_iv.pageBlockBlockquote();
						children.add(newChildId = IdGenerator.nextId());
					}
					v.refreshLayout();
					if (empty_text_flag != 0 && v.findFocus() instanceof PageEditText) {
						v.clearEditFocus();
						h = v.history;
						if (h != null) {
							h.forceCommit();
						}
						v.focusBlock(block);
					} else {
						v.listView.setScrollEnabled(false);
						h = v.history;
						if (h != null) {
							h.forceCommit();
						}
						v.post(new PageTask(v, block, 5));
					}
				}
			}
		} else {
			page.insertBlock(block, type, mentionOffset, secondOffset, flag1, flag2);
		}
	}
}

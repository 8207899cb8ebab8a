package app.cyrimex;

import org.telegram.tgnet.tl.TL_iv;

/** Spacing of the page's rows and the actions on them. */
public interface PageBlockListener {
    int topSpacing(BlockState block);

    int bottomSpacing(BlockState block);

    void onBlockAction(BlockState block, int type);

    void addBlock(BlockState block, TL_iv.PageBlock newBlock, int mentionOffset, int secondOffset, boolean focus, boolean unused);
}

package app.cyrimex;

import org.telegram.tgnet.tl.TL_iv;

/** Kind 1: the focused row becomes a details row, or a details row becomes a paragraph again. */
public final class ToggleDetailsAction implements Runnable {
    public final InstantPageLayout layout;
    public final int kind;

    public ToggleDetailsAction(InstantPageLayout layout, int kind) {
        this.layout = layout;
        this.kind = kind;
    }

    @Override
    public void run() {
        BlockState row = layout.getFocusedBlock();
        if (kind != 1 || row == null) {
            return;
        }
        if (row.block instanceof TL_iv.pageBlockDetails) {
            layout.setBlockType(row, 0);
        } else {
            layout.activeBlock = row;
            layout.showDetails();
        }
    }
}

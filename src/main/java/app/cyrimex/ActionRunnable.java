package app.cyrimex;

import app.calls.CallSession;
import app.sharetheme.EmojiPickerBase;

import org.telegram.tgnet.TLRPC;

public final class ActionRunnable implements Runnable, org.telegram.messenger.ObjectCallback {
    public final Object owner;
    public final int mode;
    /** What a loader hands back before running this (kind 28: the sticker set, or an error). */
    public Object result;

    public ActionRunnable(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 26:
                // The call processor is done with the call: its session stops.
                ((CallSession) this.owner).stop();
                break;
            case 28: {
                // The emoji picker's "RestrictedEmoji" set arrived or failed: the defaults are built now.
                EmojiPickerBase picker = (EmojiPickerBase) this.owner;
                if (result instanceof TLRPC.TL_messages_stickerSet) {
                    picker.restrictedSet = (TLRPC.TL_messages_stickerSet) result;
                } else {
                    picker.restrictedFailed = true;
                }
                picker.reloadSections();
                break;
            }
        }
    }

    /** A result for the owner; kind 3: the formula source for the page's active row, which becomes a math row. */
    @Override
    public void onResult(Object value) {
        if (this.mode == 3 && value != null && !value.toString().isEmpty()) {
            InstantPageLayout layout = (InstantPageLayout) this.owner;
            BlockState row = layout.activeBlock;
            if (row == null || !layout.items.contains(row)) {
                return;
            }
            if (layout.history != null) {
                layout.history.commitNow();
            }
            org.telegram.tgnet.tl.TL_iv.pageBlockMath math = new org.telegram.tgnet.tl.TL_iv.pageBlockMath();
            math.source = value.toString();
            row.block = math;
            layout.editedTexts.remove(row.id);
            layout.listView.update(false);
            if (layout.history != null) {
                layout.history.forceCommit();
            }
            layout.delegate.onContentChanged();
        }
    }
}

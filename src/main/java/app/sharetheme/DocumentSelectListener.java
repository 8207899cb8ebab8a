package app.sharetheme;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.f5_2;

import tasks.DocumentMessageTask;

public final class DocumentSelectListener implements f5_2 {

    public final EmojiPickerBase owner;

    public DocumentSelectListener(EmojiPickerBase owner) {
        this.owner = owner;
    }

    @Override
    public final void a(TLRPC.Document document) {
        // Passes the chosen document, with the owning picker and kind 9, to DocumentMessageTask
        // instead of handling it here.
        AndroidUtilities.runOnUIThread(
                new DocumentMessageTask(9, owner, document)
        );
    }
}

/*
 * Receives a chosen document and wraps it, with the owning picker, in a DocumentMessageTask posted
 * to the UI thread, so the handling runs on the main thread.
 */
package app.sharetheme;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.DocumentCallback;

import tasks.DocumentMessageTask;

public final class DocumentSelectListener implements DocumentCallback {

    public final EmojiPickerBase owner;

    public DocumentSelectListener(EmojiPickerBase owner) {
        this.owner = owner;
    }

    @Override
    public final void onDocument(TLRPC.Document document) {
        AndroidUtilities.runOnUIThread(
                new DocumentMessageTask(9, owner, document)
        );
    }
}

/*
 * Handles the server's reply to a contact token export on the UI thread, where it clears the
 * controller's loading flag and, on success, stores the token and passes it to the callback.
 */
package org.telegram.messenger;

import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

/** Receives an exported contact token: stores it on the account and hands it to the callback (kind 7). */
public class ContactTokenDelegate implements ConnectionsManager.RequestDelegate {
    public final MessagesController controller;
    public final ObjectCallback callback;
    public final long requestTime;
    public final int kind;

    public ContactTokenDelegate(MessagesController controller, ObjectCallback callback, long requestTime, int kind) {
        this.controller = controller;
        this.callback = callback;
        this.requestTime = requestTime;
        this.kind = kind;
    }

    @Override
    public void run(TLObject response, TLRPC.TL_error error) {
        // The reply arrives off the UI thread; the hop keeps controller fields changed only on the
        // UI thread.
        AndroidUtilities.runOnUIThread(() -> {
            // Cleared on any reply, error included, so a new request can be made.
            controller.contactTokenLoading = false;
            // On an error or any other type the callback is not called.
            if (response instanceof TLRPC.TL_exportedContactToken) {
                controller.contactToken = (TLRPC.TL_exportedContactToken) response;
                callback.onResult(response);
            }
        });
    }
}

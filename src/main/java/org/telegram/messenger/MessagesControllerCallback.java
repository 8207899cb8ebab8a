package org.telegram.messenger;

import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

/** Answers of requests that MessagesController sends; mode 3 needs nothing from the reply. */
public class MessagesControllerCallback implements ConnectionsManager.RequestDelegate {
    private final MessagesController controller;
    private final int mode;

    public MessagesControllerCallback(MessagesController controller, int mode) {
        this.controller = controller;
        this.mode = mode;
    }

    @Override
    public void run(TLObject response, TLRPC.TL_error error) {
    }
}

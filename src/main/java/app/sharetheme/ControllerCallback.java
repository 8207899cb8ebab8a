/*
 * Receives an exported contact token and stores it on the controller. Unless the controller is
 * released, it also puts the token's link into the peer info and shows the link and its expiry in
 * the preview.
 */
package app.sharetheme;

import org.telegram.messenger.ObjectCallback;
import org.telegram.tgnet.TLRPC;

/** A contact token for the controller (kind 0): the preview shows its link and expiry. */
public final class ControllerCallback implements ObjectCallback {
    public final ShareThemeController controller;
    public final int kind;

    public ControllerCallback(ShareThemeController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public void onResult(Object result) {
        TLRPC.TL_exportedContactToken token = (TLRPC.TL_exportedContactToken) result;
        // Stored before the release check, so a released controller still keeps the latest token.
        controller.contactToken = token;
        if (controller.released) {
            return;
        }
        controller.peerInfo.url = token.url;
        controller.view.setLink(token.url);
        controller.view.setLinkExpires(token.expires);
    }
}

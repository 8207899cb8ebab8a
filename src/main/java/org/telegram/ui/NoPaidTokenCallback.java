/*
 * Handles the answer to a free-message token request. It clears the controller's request id if
 * that still names this request, ignores the answer once the controller is released or when the
 * response is not a token, then stores the token with its arrival time and passes its expiry and
 * link to the controller's view.
 */
package org.telegram.ui;

import android.os.SystemClock;

import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

import app.sharetheme.ShareThemeController;

/**
 * Receives a "free message" token (kind 1): shows its link, and keeps a permanent one in the
 * account's preferences so the next open shows it at once.
 */
public class NoPaidTokenCallback implements ConnectionsManager.RequestDelegate {
    public final ShareThemeController controller;
    public final int[] reqId;
    public final boolean temporary;
    public final int kind;

    public NoPaidTokenCallback(ShareThemeController controller, int[] reqId, boolean temporary, int kind) {
        this.controller = controller;
        this.reqId = reqId;
        this.temporary = temporary;
        this.kind = kind;
    }

    @Override
    public void run(TLObject response, TLRPC.TL_error error) {
        // The id is read through the array when the answer comes, and a newer request's id is left
        // alone.
        if (controller.noPaidRequestId == reqId[0]) {
            controller.noPaidRequestId = 0;
        }
        if (controller.released || !(response instanceof TLRPC.TL_exportedNoPaidMessagesToken)) {
            return;
        }
        TLRPC.TL_exportedNoPaidMessagesToken token = (TLRPC.TL_exportedNoPaidMessagesToken) response;
        controller.noPaidToken = token;
        controller.noPaidTokenTime = SystemClock.elapsedRealtime();
        // Only a permanent token is saved, under the qrNoPaid keys with the permanent flag; a
        // temporary one is kept in memory only.
        if (!temporary) {
            controller.getPrefs().edit().putString("qrNoPaidToken", token.token).putString("qrNoPaidUrl", token.url).putBoolean("qrNoPaidPermanent", true).apply();
        }
        // Permanent tokens get an expiry of 0, temporary ones the token's own expiry.
        controller.view.setLinkExpires(temporary ? token.expires : 0);
        controller.view.setFreeLink(controller.getTokenLink(token));
    }
}

package org.telegram.ui.Components;

import android.os.SystemClock;

import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

import app.sharetheme.ShareThemeController;
import app.sharetheme.ThemeShareInfo;

/**
 * Answer to messages.setShareTheme: stamps the cache entry with the time it was saved, so server
 * reports that still carry the old theme are held back for a while; a failed save drops the entry.
 */
public class SetShareThemeCallback implements ConnectionsManager.RequestDelegate {
    public final ShareThemeController controller;
    public final int[] reqId;
    public final ThemeShareInfo entry;
    public final int account;
    public final long dialogId;

    public SetShareThemeCallback(ShareThemeController controller, int[] reqId, ThemeShareInfo entry, int account, long dialogId) {
        this.controller = controller;
        this.reqId = reqId;
        this.entry = entry;
        this.account = account;
        this.dialogId = dialogId;
    }

    @Override
    public void run(TLObject response, TLRPC.TL_error error) {
        if (controller.setThemeRequestId == reqId[0]) {
            controller.setThemeRequestId = 0;
        }
        if (entry == null || ShareThemeController.getThemeCache(account).get(dialogId) != entry) {
            return;
        }
        if (error == null) {
            entry.themeId = SystemClock.elapsedRealtime();
        } else {
            ShareThemeController.getThemeCache(account).remove(dialogId);
        }
    }
}

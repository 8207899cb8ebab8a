package handlers;

import org.telegram.messenger.MessagesController;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;

import app.sharetheme.ShareBackdropStore;

/**
 * Answer to messages.getShareThemeBackdrops (kind 21): a new list replaces the store's and is
 * kept in the pref "qrBackdrops"; "not modified" keeps the cached one. Then the store counts as
 * loaded and its waiting callbacks run. After an error the next screen asks again.
 */
public class ShareBackdropsHandler implements ConnectionsManager.RequestDelegate {
    public final ShareBackdropStore store;
    public final int kind;

    public ShareBackdropsHandler(ShareBackdropStore store, int kind) {
        this.store = store;
        this.kind = kind;
    }

    @Override
    public void run(TLObject response, TLRPC.TL_error error) {
        store.loading = false;
        if (!(response instanceof TLRPC.ShareThemeBackdrops)) {
            return;
        }
        if (response instanceof TLRPC.TL_shareThemeBackdrops) {
            store.backdrops = (TLRPC.TL_shareThemeBackdrops) response;
            SerializedData data = new SerializedData(response.getObjectSize());
            response.serializeToStream(data);
            MessagesController.getInstance(store.account).preferences.edit().putString("qrBackdrops", Utilities.bytesToHex(data.toByteArray())).apply();
            data.cleanup();
        }
        store.loaded = true;
        ArrayList<Runnable> pending = new ArrayList<>(store.entries);
        store.entries.clear();
        for (Runnable callback : pending) {
            callback.run();
        }
    }
}

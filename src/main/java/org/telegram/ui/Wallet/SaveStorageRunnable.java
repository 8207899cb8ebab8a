/*
 * For each widget record marked dirty, reads that widget's stored JSON and, when it holds a
 * "local" object, saves it as a string for the record's account, dialog and message. The dirty map
 * is then cleared, so entries with no local state are dropped as well.
 */
package org.telegram.ui.Wallet;

import org.json.JSONObject;
import org.telegram.messenger.EmbedSizeStore;
import org.telegram.utils.twidget.WidgetManager;
import org.telegram.utils.twidget.WidgetRecord;

import java.util.Map;

/** Writes the "local" storage of every widget changed since the last run. */
public class SaveStorageRunnable implements Runnable {
    @Override
    public void run() {
        for (Map.Entry<String, WidgetRecord> entry : WidgetManager.dirtyStorage.entrySet()) {
            JSONObject state = WidgetManager.storage.get(entry.getKey());
            JSONObject local = state == null ? null : state.optJSONObject("local");
            if (local != null) {
                WidgetRecord r = entry.getValue();
                EmbedSizeStore.getInstance(r.account).saveState(r.dialogId, r.messageId, local.toString());
            }
        }
        WidgetManager.dirtyStorage.clear();
    }
}

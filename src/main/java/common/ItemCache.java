/*
 * Loads the saved pages at most once per read and shares them through static fields. load answers
 * at once when loaded is set. Otherwise it queues the callback in pendingCallbacks and, unless a
 * read is already running, posts one to globalQueue. That read parses the list and id map and
 * posts both to the UI thread in a WebTaskRunnable.
 */
package common;

import android.content.Context;
import android.util.LongSparseArray;

import org.json.JSONArray;
import org.json.JSONObject;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.Utilities;
import org.telegram.messenger.ValueCallback;
import org.telegram.ui.web.WebItemInfo;
import org.telegram.ui.web.WebTaskRunnable;

import java.util.ArrayList;

/**
 * The browser's saved pages ("items" preference: a JSON array of {id, url, title}), read once in
 * the background. UI thread.
 */
public class ItemCache {
    public static ArrayList<WebItemInfo> items = new ArrayList<>();
    /**
     * Holds the same WebItemInfo objects as items, keyed by id for lookup.
     */
    public static LongSparseArray<WebItemInfo> itemsById = new LongSparseArray<>();
    public static boolean loaded;
    public static boolean loading;
    public static ArrayList<ValueCallback> pendingCallbacks;

    /** Gives the items to the callback, at once when loaded, else when the read ends. */
    public static void load(ValueCallback<ArrayList<WebItemInfo>> callback) {
        if (loaded) {
            // Once loaded, the callback runs synchronously with the shared list itself.
            callback.accept(items);
            return;
        }
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }
        pendingCallbacks.add(callback);
        // A call made during a read only queues its callback, so a single read runs at a time.
        if (loading) {
            return;
        }
        loading = true;
        Utilities.globalQueue.postRunnable(() -> {
            ArrayList<WebItemInfo> list = new ArrayList<>();
            LongSparseArray<WebItemInfo> byId = new LongSparseArray<>();
            try {
                // The "[]" default makes a missing preference parse as an empty list.
                String json = ApplicationLoader.applicationContext.getSharedPreferences("webitems", Context.MODE_PRIVATE).getString("items", "[]");
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    // id and url are required, and getLong or getString throw when they are
                    // absent; title is optional, and optString gives "" when it is missing.
                    WebItemInfo item = new WebItemInfo(o.getLong("id"), o.getString("url"), o.optString("title"));
                    list.add(item);
                    byId.put(item.id, item);
                }
            } catch (Exception e) {
                // A bad entry ends the parse; entries read before it are still handed on.
                FileLog.e(e);
            }
            // Both collections are built off the UI thread and only handed over on it.
            org.telegram.messenger.AndroidUtilities.runOnUIThread(new WebTaskRunnable(list, byId));
        });
    }
}

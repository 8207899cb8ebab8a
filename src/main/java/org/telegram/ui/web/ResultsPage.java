/*
 * Finds the saved pages whose url or title contains the query, ignoring case. The items from
 * ItemCache are copied, filtered on the global queue, and the matches are posted to the UI thread
 * together with the holder. loading is set when a search starts.
 */
package org.telegram.ui.web;

import android.content.Context;

import common.ItemCache;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.Utilities;
import org.telegram.ui.Components.UniversalListView;

import java.util.ArrayList;
import java.util.Locale;

import support.ValueHolder;

/** The browser's search page: the saved pages whose title or url holds the query. */
public class ResultsPage {
    public final ArrayList<WebItemInfo> results = new ArrayList<>();
    public boolean loading;
    public UniversalListView listView;
    private final ValueHolder holder = new ValueHolder(this);

    public ResultsPage(Context context) {
        listView = new UniversalListView(context, results);
    }

    public void search(String query) {
        loading = true;
        // Both sides are lowercased with Locale.ROOT, so the match does not depend on the device's
        // locale: "Tele" finds "telegram.org". An empty query is contained in every string, so it
        // finds every item.
        String q = query.toLowerCase(Locale.ROOT);
        ItemCache.load(items -> {
            // The filter runs on another thread, so it iterates over its own copy and not the
            // cache's list.
            ArrayList<WebItemInfo> copy = new ArrayList<>(items);
            Utilities.globalQueue.postRunnable(() -> {
                ArrayList<WebItemInfo> found = new ArrayList<>();
                for (WebItemInfo item : copy) {
                    if (item.url.toLowerCase(Locale.ROOT).contains(q) || item.title.toLowerCase(Locale.ROOT).contains(q)) {
                        found.add(item);
                    }
                }
                AndroidUtilities.runOnUIThread(new WebTaskRunnable(2, holder, found));
            });
        });
    }
}

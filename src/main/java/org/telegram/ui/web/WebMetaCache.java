package org.telegram.ui.web;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.Utilities;

import java.util.LinkedHashMap;

/**
 * Titles of the web pages the browser opened, per url, kept in webmetacache.dat. Loaded once in
 * the background; a change is saved a second later. UI thread.
 */
public class WebMetaCache {
    private static WebMetaCache instance;

    public final LinkedHashMap<String, WebMetaEntry> entries = new LinkedHashMap<>();
    public boolean loaded;
    public boolean saving;
    private final WebCacheRunnable saveRunnable = new WebCacheRunnable(this, 0);

    public static WebMetaCache getInstance() {
        if (instance == null) {
            instance = new WebMetaCache();
            instance.load();
        }
        return instance;
    }

    public void load() {
        Utilities.globalQueue.postRunnable(new WebCacheRunnable(this, 1));
    }

    public String getTitle(String url) {
        WebMetaEntry entry = entries.get(url);
        return entry == null ? null : entry.title;
    }

    public void put(String url, String title) {
        entries.remove(url);
        entries.put(url, new WebMetaEntry(url, title, System.currentTimeMillis()));
        AndroidUtilities.cancelRunOnUIThread(saveRunnable);
        AndroidUtilities.runOnUIThread(saveRunnable, 1000);
    }
}

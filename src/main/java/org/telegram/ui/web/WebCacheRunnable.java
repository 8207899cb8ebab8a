/*
 * Runs one of three steps of a metadata cache's save and load cycle, chosen by kind. Kind 0 picks
 * recent entries that have a title and hands them to a WebMetaCacheTask on the global queue. Kind
 * 1 reads the cache file from disk and passes the entries to a WebMetaCacheTask on the UI thread.
 * Any other kind clears the cache's saving flag.
 */
package org.telegram.ui.web;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.io.File;
import java.util.ArrayList;

import org.telegram.messenger.FileStorage;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.SerializedData;

public final class WebCacheRunnable implements Runnable {
    /**
     * 0 builds the save snapshot, 1 loads the file, and any other value resets the saving flag.
     */
    public final int kind;
    public final WebMetaCache cache;

    public WebCacheRunnable(WebMetaCache cache, int kind) {
        this.kind = kind;
        this.cache = cache;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                WebMetaCache cache = this.cache;
                // The saving flag stops a second snapshot from starting while one is in progress.
                // Within this class, only the default branch clears it.
                if (cache.saving) {
                    return;
                }
                cache.saving = true;
                long now = System.currentTimeMillis();
                ArrayList<WebMetaEntry> entries = new ArrayList<>();
                // keep at most 100 non-empty entries younger than a week
                for (WebMetaEntry entry : cache.entries.values()) {
                    // The age test is strict, so an entry exactly one week old is still kept.
                    if (TextUtils.isEmpty(entry.title) || now - entry.time > DateUtils.WEEK_IN_MILLIS) {
                        continue;
                    }
                    // Inserting at index 0 leaves the list in the reverse of the map's iteration
                    // order.
                    entries.add(0, entry);
                    // The cap applies in map order: with 150 qualifying entries, the first 100
                    // visited are kept.
                    if (entries.size() >= 100) {
                        break;
                    }
                }
                // The filtered snapshot is handed to a WebMetaCacheTask with kind 1 on the
                // background global queue.
                Utilities.globalQueue.postRunnable(new WebMetaCacheTask(cache, entries, 1));
                break;
            }
            case 1: {
                WebMetaCache cache = this.cache;
                File file = new File(FileStorage.getDirectory(4), "webmetacache.dat");
                if (!file.exists()) {
                    // With no file, the cache is marked loaded at once and nothing is posted.
                    cache.loaded = true;
                } else {
                    ArrayList<WebMetaEntry> cachedEntries = new ArrayList<>();
                    try {
                        SerializedData data = new SerializedData(file);
                        WebMetaCacheData payload = new WebMetaCacheData();
                        payload.readParams(data, true);
                        cachedEntries.addAll(payload.entries);
                    } catch (Exception e) {
                        // A read error is only logged. Because addAll is the last step, the list
                        // is either empty or complete, and it is posted either way.
                        FileLog.e(e);
                    }
                    AndroidUtilities.runOnUIThread(new WebMetaCacheTask(cache, cachedEntries, 0));
                }
                break;
            }
            default: {
                this.cache.saving = false;
                break;
            }
        }
    }
}

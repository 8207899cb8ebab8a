/*
 * Runs one of two jobs on the cache and a list of entries. Kind 0 merges entries read from disk
 * into cache.entries and marks the cache loaded. Any other kind writes the list to
 * webmetacache.dat and then posts a kind 2 WebCacheRunnable to the UI thread.
 */
package org.telegram.ui.web;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.FileStorage;
import org.telegram.tgnet.SerializedData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Kind 0 (UI thread): merges the entries read from disk. Kind 1 (background): writes them. */
public class WebMetaCacheTask implements Runnable {
    private final WebMetaCache cache;
    private final ArrayList<WebMetaEntry> list;
    private final int kind;

    public WebMetaCacheTask(WebMetaCache cache, ArrayList<WebMetaEntry> list, int kind) {
        this.cache = cache;
        this.list = list;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            // Entries set while the file was read are newer and stay.
            for (WebMetaEntry entry : list) {
                // With "a" set during loading and "a" and "b" in the file, only "b" is added; it
                // goes after the newer keys.
                if (!cache.entries.containsKey(entry.url)) {
                    cache.entries.put(entry.url, entry);
                }
            }
            cache.loaded = true;
            return;
        }
        try {
            WebMetaCacheData data = new WebMetaCacheData();
            data.entries.addAll(list);
            // The buffer is sized from getObjectSize before anything is written to it.
            SerializedData out = new SerializedData(data.getObjectSize());
            data.serializeToStream(out);
            try (FileOutputStream stream = new FileOutputStream(new File(FileStorage.getDirectory(4), "webmetacache.dat"))) {
                stream.write(out.toByteArray());
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
        // This is posted after the catch, so it runs even when the write failed.
        AndroidUtilities.runOnUIThread(new WebCacheRunnable(cache, 2));
    }
}

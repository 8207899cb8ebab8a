/*
 * Keeps one recent-media list per account slot, with the most recently added entry first.
 */
package org.telegram.messenger;

import java.util.ArrayList;

/** The gallery entries an account used lately, newest first. */
public class PhotoEntryStore {
    private static final PhotoEntryStore[] instances = new PhotoEntryStore[UserConfig.MAX_ACCOUNT_COUNT];
    public final ArrayList<MediaEntry> recent = new ArrayList<>();

    public static synchronized PhotoEntryStore getInstance(int account) {
        if (instances[account] == null) {
            instances[account] = new PhotoEntryStore();
        }
        return instances[account];
    }

    public void add(MediaEntry entry) {
        // Removing an equal entry first moves a re-added item to the front instead of duplicating
        // it.
        recent.remove(entry);
        recent.add(0, entry);
    }
}

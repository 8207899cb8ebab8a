/*
 * Per-account store for message widget data in its own database file, with a queue thread for
 * writes. Instances are made lazily, one per account index, and saveState runs its REPLACE on that
 * queue, logging any failure instead of throwing.
 */
package org.telegram.messenger;

import org.telegram.SQLite.SQLiteDatabase;

/**
 * Per account store of the widgets in messages: the sizes a message's widget had
 * (widget_heights) and its "local" storage (widget_state). Written on its own queue.
 */
public class EmbedSizeStore {
    /**
     * Indexed by account; an index outside MAX_ACCOUNT_COUNT throws.
     */
    private static final EmbedSizeStore[] instances = new EmbedSizeStore[UserConfig.MAX_ACCOUNT_COUNT];

    public final DispatchQueue queue;
    public final SQLiteDatabase database;

    public static synchronized EmbedSizeStore getInstance(int account) {
        if (instances[account] == null) {
            instances[account] = new EmbedSizeStore(account);
        }
        return instances[account];
    }

    private EmbedSizeStore(int account) {
        queue = new DispatchQueue("widgetStore" + account);
        // The schema runs whenever the database is opened; widget_state keeps one row per (uid,
        // mid), widget_heights one per (uid, mid, width).
        database = new SQLiteDatabase("widgets" + account + ".db",
                "CREATE TABLE IF NOT EXISTS widget_state(uid INTEGER, mid INTEGER, local TEXT, PRIMARY KEY(uid, mid))",
                "CREATE TABLE IF NOT EXISTS widget_heights(uid INTEGER, mid INTEGER, width INTEGER, height INTEGER, anchor INTEGER, date INTEGER, PRIMARY KEY(uid, mid, width))");
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void handleError(Exception e) {
        FileLog.e(e);
    }

    public void saveState(long dialogId, int messageId, String local) {
        // Returns at once; the write happens later on the queue thread, in post order.
        queue.postRunnable(() -> {
            try {
                // REPLACE overwrites the row with the same (uid, mid), so the latest state wins.
                getDatabase().execSQL("REPLACE INTO widget_state VALUES(?, ?, ?)", new Object[] {dialogId, messageId, local});
            } catch (Exception e) {
                FileLog.e(e);
            }
        });
    }
}

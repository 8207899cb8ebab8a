/*
 * A Runnable that writes one widget height record into EmbedSizeStore's database when it runs.
 * Only mode 1 does any work; other modes return without effect.
 */
package org.telegram.messenger;

/** Work on EmbedSizeStore's queue; mode 1 stores a widget's size (dp) for its width. */
public class SaveEmbedSizeTask implements Runnable {
    private final EmbedSizeStore store;
    private final long dialogId;
    private final int messageId;
    private final int width;
    private final int height;
    private final int opaque;
    private final int mode;

    public SaveEmbedSizeTask(EmbedSizeStore store, long dialogId, int messageId, int width, int height, int opaque, int mode) {
        this.store = store;
        this.dialogId = dialogId;
        this.messageId = messageId;
        this.width = width;
        this.height = height;
        this.opaque = opaque;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 1: {
                try {
                    // REPLACE INTO overwrites any row that clashes on the table's unique key, and
                    // the last column is the current time in whole seconds. A failure is logged,
                    // not rethrown, so the queue keeps running.
                    store.getDatabase().execSQL("REPLACE INTO widget_heights VALUES(?, ?, ?, ?, ?, ?)",
                            new Object[] {dialogId, messageId, width, height, opaque, System.currentTimeMillis() / 1000});
                } catch (Exception e) {
                    FileLog.e(e);
                }
                break;
            }
        }
    }
}

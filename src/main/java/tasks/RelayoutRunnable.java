package tasks;

/** Lays an emoji picker out again after its column count changed (kind 12). */
public class RelayoutRunnable implements Runnable {
    public final Object owner;
    public final int kind;

    public RelayoutRunnable(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The recent section holds at most three rows, so its size follows the columns.
        ((app.sharetheme.EmojiPickerBase) owner).reloadSections();
    }
}

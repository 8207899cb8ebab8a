/*
 * Records one row for a history step: its id, the block's serialized bytes, and the level,
 * variant, flags, text list and child list that mirror BlockState. The fields are final, but the
 * array and lists are stored as passed, without copies.
 */
package app.cyrimex;

import java.util.ArrayList;

/** One row of a history step: the block's bytes and the row's state. */
public final class BlockSnapshot {
    public final long id;
    public final byte[] data;
    public final int level, variant;
    public final boolean collapsed, hidden, pinned, download;
    public final ArrayList texts;
    public final ArrayList children;

    public BlockSnapshot(long id, byte[] data, int level, int variant, boolean collapsed, boolean hidden, boolean pinned, boolean download, ArrayList texts, ArrayList children) {
        this.id = id;
        this.data = data;
        this.level = level;
        this.variant = variant;
        this.collapsed = collapsed;
        this.hidden = hidden;
        this.pinned = pinned;
        this.download = download;
        this.texts = texts;
        this.children = children;
    }
}

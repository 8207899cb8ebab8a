package app.cyrimex;

import java.util.ArrayList;

import org.telegram.tgnet.tl.TL_iv;

/**
 * One row of the page: its block, nesting level, list variant (0 none, 1 bullet, 2 ordered,
 * 3 to-do) and id, which also keys its text in the page's text map.
 */
public class BlockState {
    public static final int BULLET = 1, ORDERED = 2, TODO = 3;

    public TL_iv.PageBlock block;
    public long id;
    public int level;
    public int variant;
    public boolean collapsed, hidden, pinned, download;
    public boolean locked;
    public boolean autoBoldResolved, autoBold;
    public ArrayList texts;
    /** Ids of the row's child texts (a quote's lines). */
    public final ArrayList<Long> children = new ArrayList<>();
    /** The row's media items and their uploads (see InstantPageLayout.mediaOf). */
    public final ArrayList<DownloadState> media = new ArrayList<>();

    public BlockState(TL_iv.PageBlock block, int level, int variant, long id) {
        this.block = block;
        this.level = level;
        this.variant = variant;
        this.id = id;
    }

    public boolean isList() {
        return variant != 0;
    }

    public boolean isTodo() {
        return variant == TODO;
    }

    public boolean isOrdered() {
        return variant == ORDERED;
    }
}

package org.telegram.ui.Components;

/** One list row: the factory that shows it, its payload and an extra object (the cell's host). */
public class BlockItem {
    public final BlockViewFactory factory;
    public Object payload;
    public Object extra;

    public BlockItem(BlockViewFactory factory, Object payload, Object extra) {
        this.factory = factory;
        this.payload = payload;
        this.extra = extra;
    }
}

/*
 * Runs a block type menu entry: it maps the entry's kind to a list variant, applies that variant
 * to the row through the page layout, then clears the fragment's popup menu.
 */
package app.cyrimex;

/** A block type entry: kind 5 paragraph, 6 bullet list, 7 ordered list, 8 to-do list. */
public final class BlockTypeListener implements Runnable {
    public final PageEditorFragment fragment;
    public final BlockState row;
    public final int kind;

    public BlockTypeListener(PageEditorFragment fragment, BlockState row, int kind) {
        this.fragment = fragment;
        this.row = row;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 5 or any unlisted kind gives variant 0, a plain paragraph.
        int variant = kind == 6 ? BlockState.BULLET : kind == 7 ? BlockState.ORDERED : kind == 8 ? BlockState.TODO : 0;
        fragment.pageLayout.setBlockType(row, variant);
        fragment.popupMenu = null;
    }
}

/*
 * Maps each media page block to one of four shared view factories, which the static initializer
 * creates and registers once, and builds and binds the matching view for a list row. forBlock
 * picks a factory by the block's type. createView makes the view of that factory's kind. bindView
 * hands the row's BlockState payload and PageCellDelegate extra to the view.
 */
package app.cyrimex;

import android.content.Context;
import android.view.View;

import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.BindContext;
import org.telegram.ui.Components.BlockItem;
import org.telegram.ui.Components.BlockListView;
import org.telegram.ui.Components.BlockViewFactory;
import org.telegram.ui.Components.ItemEventsDelegate;

/** Media rows, one factory per kind of view: a photo or video, a group, an audio, a file. */
public final class MediaBlockFactory extends BlockViewFactory {
    /**
     * Indexed by kind (0 photo or video, 1 group, 2 audio, 3 file), so each factory's array index
     * equals its kind.
     */
    private static final MediaBlockFactory[] KINDS = new MediaBlockFactory[4];
    private final int kind;

    static {
        for (int i = 0; i < KINDS.length; i++) {
            BlockViewFactory.register(KINDS[i] = new MediaBlockFactory(i));
        }
    }

    private MediaBlockFactory(int kind) {
        this.kind = kind;
    }

    /** The factory of a media block, or null for another block. */
    public static BlockViewFactory forBlock(TL_iv.PageBlock b) {
        // Order matters: a photo or video is kind 0 before the group test runs. A block of none of
        // the four types gets -1, and so null.
        int kind = b instanceof TL_iv.pageBlockPhoto || b instanceof TL_iv.pageBlockVideo ? 0 : InstantPageLayout.isMediaGroup(b) ? 1
                : b instanceof TL_iv.pageBlockAudio ? 2 : b instanceof TL_iv.pageBlockDocument ? 3 : -1;
        return kind < 0 ? null : KINDS[kind];
    }

    @Override
    public View createView(Context context, BlockListView listView, int currentAccount, Theme.ResourcesProvider resourcesProvider) {
        return kind == 0 ? new MediaBlockView(context) : kind == 1 ? new SlideshowItemView(context) : kind == 2 ? new AudioBlockView(context) : new DownloadProgressView(context);
    }

    @Override
    public void bindView(View view, BlockItem item, boolean last, ItemEventsDelegate eventsDelegate, BindContext bindContext) {
        ((MediaBlockView) view).bind((BlockState) item.payload, (PageCellDelegate) item.extra);
    }
}

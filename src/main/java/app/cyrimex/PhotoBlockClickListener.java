/*
 * Handles taps on a media group block view, chosen by mode. Mode 0 opens an options menu for the
 * tapped item with a spoiler toggle and a delete entry, and SpoilerToggleRunnable carries out
 * both. Mode 1 marks the block as the page layout's editing block and asks the delegate to open an
 * editor. Any other mode switches a media group between slideshow and collage, keeps its items and
 * caption, records the switch as one history step, and resets the scroll and gesture state of the
 * rebuilt slideshow view. Every mode does nothing when the view has no delegate or no block.
 */
package app.cyrimex;

import android.animation.ValueAnimator;
import android.view.VelocityTracker;
import android.view.View;

import com.owpengram.messenger.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.Components.OptionsMenu;

public final class PhotoBlockClickListener implements View.OnClickListener {
    public final int mode;
    public final SlideshowItemView blockView;

    public PhotoBlockClickListener(SlideshowItemView blockView, int mode) {
        this.mode = mode;
        this.blockView = blockView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                ArrayList<View> itemViews = this.blockView.itemViews;
                int index = itemViews.indexOf(v);
                if (this.blockView.delegate != null && this.blockView.block != null) {
                    List<DownloadState> items = this.blockView.getMediaItems();
                    // index is -1 when the tapped view is not one of the item views. The index
                    // is checked against both lists because the item views and media items can
                    // differ in length.
                    if (index >= 0 && index < items.size() && index < itemViews.size()) {
                        DownloadState downloadState = items.get(index);
                        InstantPageLayout pageLayout = this.blockView.delegate.pageLayout;
                        View view = itemViews.get(index);
                        OptionsMenu menu = pageLayout.delegate.createOptions(view);
                        boolean spoiler = downloadState.spoiler;
                        // The first entry's icon and label follow the current spoiler flag and
                        // offer removal when it is set. Both entries run a SpoilerToggleRunnable:
                        // action 0 toggles the spoiler and action 1 removes the item.
                        menu.add(spoiler ? R.drawable.msg_spoiler_off : R.drawable.msg_spoiler,
                                LocaleController.getString(spoiler ? R.string.Spoiler_Remove : R.string.Spoiler, null),
                                new SpoilerToggleRunnable(this.blockView, downloadState, 0), false);
                        menu.add(R.drawable.msg_delete, LocaleController.getString(R.string.Delete, null),
                                new SpoilerToggleRunnable(this.blockView, downloadState, 1), true);
                        menu.translate(0.0f, -AndroidUtilities.dp(38.0f));
                        if (this.blockView.compactOptions) {
                            menu.compact = false;
                            menu.v = true;
                            menu.gravity = 0;
                        }
                        menu.show();
                    }
                }
                break;
            case 1:
                if (this.blockView.delegate != null && this.blockView.block != null) {
                    InstantPageLayout pageLayout = this.blockView.delegate.pageLayout;
                    // editingBlock is assigned first, so it already names this block when
                    // openEditor(0) runs.
                    pageLayout.editingBlock = this.blockView.block;
                    pageLayout.delegate.openEditor(0);
                    break;
                }
                break;
            default:
                if (this.blockView.delegate != null && this.blockView.block != null) {
                    InstantPageLayout pageLayout = this.blockView.delegate.pageLayout;
                    BlockState blockState = this.blockView.block;
                    // Only media groups are switched, and a tap on any other block type changes
                    // nothing.
                    if (InstantPageLayout.isMediaGroup(blockState.block)) {
                        PageHistory pageHistory = pageLayout.history;
                        if (pageHistory != null) {
                            // commitNow and forceCommit bracket the block swap so the history
                            // records it as one change. Either call is skipped when there is no
                            // history.
                            pageHistory.commitNow();
                        }
                        // A group with no item list gets an empty list, so the new block never
                        // carries a null items field.
                        ArrayList groupItems = InstantPageLayout.getGroupItems(blockState.block);
                        if (groupItems == null) {
                            groupItems = new ArrayList();
                        }
                        TL_iv.PageBlock oldBlock = blockState.block;
                        TL_iv.PageCaption caption = oldBlock.caption;
                        TL_iv.PageBlock newBlock;
                        // A slideshow turns into a collage, any other group into a slideshow.
                        if (oldBlock instanceof TL_iv.pageBlockSlideshow) {
                            TL_iv.pageBlockCollage collage = new TL_iv.pageBlockCollage();
                            collage.items = groupItems;
                            newBlock = collage;
                        } else {
                            TL_iv.pageBlockSlideshow slideshow = new TL_iv.pageBlockSlideshow();
                            slideshow.items = groupItems;
                            newBlock = slideshow;
                        }
                        // The old caption object is moved to the new block, so the caption
                        // survives the swap.
                        newBlock.caption = caption;
                        blockState.block = newBlock;
                        pageHistory = pageLayout.history;
                        if (pageHistory != null) {
                            pageHistory.forceCommit();
                        }
                        // The row is refreshed and the delegate is notified after the history
                        // commit. The view lookup comes after the refresh, so it finds the rebuilt
                        // row.
                        pageLayout.refreshRow(blockState);
                        pageLayout.delegate.onContentChanged();
                        View foundView = pageLayout.findViewForRow(blockState);
                        // The reset below runs only when the refreshed row is shown by a
                        // SlideshowItemView.
                        if (foundView instanceof SlideshowItemView) {
                            SlideshowItemView slideshowItemView = (SlideshowItemView) foundView;
                            // The code cancels a running snap animation, lets the parent intercept
                            // touches again and recycles the velocity tracker, so no gesture state
                            // from the old layout carries over.
                            ValueAnimator valueAnimator = slideshowItemView.snapAnimator;
                            if (valueAnimator != null) {
                                valueAnimator.cancel();
                                slideshowItemView.snapAnimator = null;
                            }
                            if (slideshowItemView.getParent() != null) {
                                slideshowItemView.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                            VelocityTracker velocityTracker = slideshowItemView.velocityTracker;
                            if (velocityTracker != null) {
                                velocityTracker.recycle();
                                slideshowItemView.velocityTracker = null;
                            }
                            // Position returns to the first item with no scroll offset before
                            // rebuild(true) lays out the new block type.
                            slideshowItemView.currentIndex = 0;
                            slideshowItemView.scrollOffset = 0.0f;
                            slideshowItemView.rebuild(true);
                            slideshowItemView.requestLayout();
                            slideshowItemView.invalidate();
                            break;
                        }
                    }
                }
                break;
        }
    }
}

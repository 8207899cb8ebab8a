/*
 * Performs one action on a media item of a slideshow block view, chosen by action. Action 0 flips
 * the item's spoiler flag, and any other value removes the item through
 * InstantPageLayout.removeMediaItem. Both do nothing when the view lacks a delegate or a block,
 * and the toggle also does nothing without a media item.
 */
package app.cyrimex;

import org.telegram.tgnet.tl.TL_iv;

public final class SpoilerToggleRunnable implements Runnable {
    public final int action;
    public final SlideshowItemView blockView;
    public final DownloadState media;

    public SpoilerToggleRunnable(SlideshowItemView blockView, DownloadState media, int action) {
        this.action = action;
        this.blockView = blockView;
        this.media = media;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            case 0:
                if (this.blockView.delegate != null && this.blockView.block != null) {
                    InstantPageLayout pageLayout = this.blockView.delegate.pageLayout;
                    BlockState blockState = this.blockView.block;
                    if (this.media != null) {
                        PageHistory pageHistory = pageLayout.history;
                        if (pageHistory != null) {
                            pageHistory.commitNow();
                        }
                        DownloadState downloadState = this.media;
                        // The flag is flipped on the DownloadState first and then copied to the
                        // matching photo or video block, so the two stay equal. For any other
                        // block type only the state's flag changes.
                        downloadState.spoiler = !downloadState.spoiler;
                        TL_iv.PageBlock mediaBlock = InstantPageLayout.getMediaBlock(blockState, this.media);
                        if (mediaBlock instanceof TL_iv.pageBlockPhoto) {
                            ((TL_iv.pageBlockPhoto) mediaBlock).spoiler = this.media.spoiler;
                        } else if (mediaBlock instanceof TL_iv.pageBlockVideo) {
                            ((TL_iv.pageBlockVideo) mediaBlock).spoiler = this.media.spoiler;
                        }
                        // The flag change and the row refresh both happen between commitNow and
                        // forceCommit, and the delegate is told of the change only after the
                        // commit.
                        pageLayout.refreshRow(blockState);
                        pageHistory = pageLayout.history;
                        if (pageHistory != null) {
                            pageHistory.forceCommit();
                        }
                        pageLayout.delegate.onContentChanged();
                        break;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            default:
                if (this.blockView.delegate != null && this.blockView.block != null) {
                    InstantPageLayout pageLayout = this.blockView.delegate.pageLayout;
                    InstantPageLayout.removeMediaItem(this.blockView.block, this.media, pageLayout);
                    break;
                } else {
                    return;
                }
        }
    }
}

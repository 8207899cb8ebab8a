/*
 * Handles load events for a photo or video in a page block row. It updates the shared
 * DownloadState's size, photo or document, state and progress. It writes the new id into the media
 * block that InstantPageLayout.getMediaBlock resolves from the row and the state. It then
 * refreshes or removes the media and notifies the page delegate. Thumbnail and audio events are
 * ignored.
 */
package app.cyrimex;

import android.view.View;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLoader;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.tl.TL_iv;

public final class PhotoLoadCallback implements MediaLoadListener {
    public final BlockState row;
    public final DownloadState mediaState;
    public final InstantPageLayout pageView;

    public PhotoLoadCallback(BlockState row, DownloadState mediaState, InstantPageLayout pageView) {
        this.pageView = pageView;
        this.mediaState = mediaState;
        this.row = row;
    }

    @Override
    public void onSizeKnown(int width, int height) {
        // Only positive sizes are stored, so a zero report keeps the earlier size. The view is
        // relaid out either way.
        if (width > 0 && height > 0) {
            mediaState.width = width;
            mediaState.height = height;
        }
        View view = pageView.findViewForRow(row);
        // requestLayout comes first because a new size can change the row's measured height, and
        // invalidate then redraws it.
        if (view instanceof MediaBlockView) {
            view.requestLayout();
            view.invalidate();
        }
    }

    @Override
    public void onPhotoLoaded(TLRPC.Photo photo) {
        mediaState.photo = photo;
        mediaState.state = 2;
        // Picks the size in photo.sizes closest to AndroidUtilities.getPhotoSize(false). Its
        // dimensions replace any earlier onSizeKnown values only when both are positive.
        TLRPC.PhotoSize photoSize = FileLoader.getClosestPhotoSize(photo.sizes, AndroidUtilities.getPhotoSize(false), false, null, false);
        if (photoSize != null && photoSize.w > 0 && photoSize.h > 0) {
            mediaState.width = photoSize.w;
            mediaState.height = photoSize.h;
        }
        // The block is resolved from both the row and this state rather than taken from row.block.
        // Only a pageBlockPhoto receives the id.
        TL_iv.PageBlock mediaBlock = InstantPageLayout.getMediaBlock(row, mediaState);
        if (mediaBlock instanceof TL_iv.pageBlockPhoto) {
            ((TL_iv.pageBlockPhoto) mediaBlock).photo_id = photo.id;
        }
        pageView.pendingUploads.remove(mediaState);
        pageView.refreshRow(row);
        pageView.delegate.onContentChanged();
    }

    @Override
    public void onVideoLoaded(TLRPC.Document document) {
        mediaState.document = document;
        mediaState.state = 2;
        // Same flow as for a photo, except that only a pageBlockVideo receives the document id and
        // no size is taken.
        TL_iv.PageBlock mediaBlock = InstantPageLayout.getMediaBlock(row, mediaState);
        if (mediaBlock instanceof TL_iv.pageBlockVideo) {
            ((TL_iv.pageBlockVideo) mediaBlock).video_id = document.id;
        }
        pageView.pendingUploads.remove(mediaState);
        pageView.refreshRow(row);
        pageView.delegate.onContentChanged();
    }

    @Override
    public void onThumbLoaded(TLRPC.Document document) {
    }

    @Override
    public void onAudioLoaded(TLRPC.Document document) {
    }

    @Override
    public void onCancelled() {
        mediaState.state = 3;
        pageView.pendingUploads.remove(mediaState);
        // Unlike the audio callback, this does not remove the whole row. It asks the page to
        // remove just this media from the row.
        pageView.removeMedia(row, mediaState);
        pageView.delegate.onContentChanged();
    }

    @Override
    public void onProgress(float donePercent) {
        mediaState.progress = donePercent;
        View view = pageView.findViewForRow(row);
        // Progress also requests layout, as in onSizeKnown, instead of only redrawing.
        if (view instanceof MediaBlockView) {
            view.requestLayout();
            view.invalidate();
        }
        pageView.delegate.onContentChanged();
    }
}

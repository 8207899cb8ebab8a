/*
 * Handles load events for the media behind one audio block row. On success it stores the loaded
 * document on the shared DownloadState, sets state to 2 and writes the document id into the block.
 * On cancel it sets state to 3 and removes the row from the page. On progress it repaints the
 * row's view. The success and cancel paths both drop the state from pendingUploads, and all three
 * paths notify the page delegate. The photo, video, thumbnail and size callbacks do nothing here.
 */
package app.cyrimex;

import android.view.View;

import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.tl.TL_iv;

public final class AudioLoadCallback implements MediaLoadListener {
    public final BlockState row;
    public final DownloadState mediaState;
    public final InstantPageLayout pageView;

    public AudioLoadCallback(BlockState row, DownloadState mediaState, InstantPageLayout pageView) {
        this.pageView = pageView;
        this.mediaState = mediaState;
        this.row = row;
    }

    @Override
    public void onSizeKnown(int width, int height) {
    }

    @Override
    public void onPhotoLoaded(TLRPC.Photo photo) {
    }

    @Override
    public void onVideoLoaded(TLRPC.Document document) {
    }

    @Override
    public void onThumbLoaded(TLRPC.Document document) {
    }

    @Override
    public void onAudioLoaded(TLRPC.Document document) {
        mediaState.document = document;
        mediaState.attachedDocument = document;
        // onCancelled sets this same field to 3.
        mediaState.state = 2;
        TL_iv.PageBlock block = row.block;
        // Only a pageBlockAudio gets the new id. Any other block type keeps its ids, though the
        // DownloadState is still updated.
        if (block instanceof TL_iv.pageBlockAudio) {
            ((TL_iv.pageBlockAudio) block).audio_id = document.id;
        }
        pageView.pendingUploads.remove(mediaState);
        pageView.listView.update(false);
        pageView.delegate.onContentChanged();
    }

    @Override
    public void onCancelled() {
        mediaState.state = 3;
        pageView.pendingUploads.remove(mediaState);
        // The row is removed only if it is still in items, so a second cancel does not touch the
        // list, but the delegate is still notified.
        int index = pageView.items.indexOf(row);
        if (index >= 0) {
            pageView.items.remove(index);
            pageView.listView.update(true);
        }
        pageView.delegate.onContentChanged();
    }

    @Override
    public void onProgress(float donePercent) {
        mediaState.progress = donePercent;
        // findViewForRow can return null or a view of another type. The instanceof test fails for
        // both, and then only the progress value is stored.
        View view = pageView.findViewForRow(row);
        if (view instanceof AudioBlockView) {
            ((AudioBlockView) view).updateButtonState(false);
            view.invalidate();
        }
        pageView.delegate.onContentChanged();
    }
}

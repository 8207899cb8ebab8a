/*
 * Receives load events for one media block and mirrors them into its DownloadState, the owning
 * layout and the editor's content callback. On progress it stores the value and refreshes the
 * row's progress view if one is shown. On completion it binds the local file to the loaded
 * document and leaves the block in place. On cancel it removes both the pending entry and the
 * block row from the page.
 */
package app.cyrimex;

import android.view.View;

import org.telegram.messenger.FileLoader;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.tl.TL_iv;

/**
 * Media load listener for a block's {@link DownloadState}: updates progress, and removes the state and
 * updates the layout when finished or cancelled.
 */
public final class PageMediaLoader implements MediaLoadListener {
    public final DownloadState downloadState;
    public final BlockState blockItem;
    public final String localPath;
    public final InstantPageLayout layout;

    public PageMediaLoader(InstantPageLayout layout, DownloadState downloadState, BlockState blockItem, String localPath) {
        this.layout = layout;
        this.downloadState = downloadState;
        this.blockItem = blockItem;
        this.localPath = localPath;
    }

    @Override
    public final void onCancel() {
        // The block row is removed along with the pending entry, so a cancelled load leaves no
        // placeholder in the page.
        downloadState.state = 3;
        layout.pendingUploads.remove(downloadState);
        layout.items.remove(blockItem);
        layout.listView.update(true);
        layout.delegate.onContentChanged();
    }

    @Override
    public final void onSizeChanged(int width, int height) {
    }

    @Override
    public final void onPhotoLoaded(TLRPC.Photo photo) {
    }

    @Override
    public final void onDocumentLoaded(TLRPC.Document document) {
    }

    @Override
    public final void onFileReady(TLRPC.Document document) {
        // The document gets the local file path and is registered with the account's FileLoader
        // under that path before the state switches.
        String path = document.localPath = localPath;
        FileLoader.getInstance(layout.currentAccount).registerLocalPath(path, document);
        downloadState.document = document;
        downloadState.state = 2;

        // Only document blocks get the loaded document's id written back; other block types keep
        // their fields unchanged.
        if (blockItem.block instanceof TL_iv.pageBlockDocument) {
            TL_iv.pageBlockDocument pageDocument = (TL_iv.pageBlockDocument) blockItem.block;
            pageDocument.document_id = document.id;
        }
        layout.pendingUploads.remove(downloadState);
        layout.listView.update(false);
        layout.delegate.onContentChanged();
    }

    @Override
    public final void onDocumentUpdated(TLRPC.Document document) {
    }

    @Override
    public final void onProgress(float progress) {
        downloadState.progress = progress;
        // Returns a view only for rows currently shown; otherwise only the stored progress and the
        // content callback are updated.
        View view = layout.findViewForRow(blockItem);
        if (view instanceof DownloadProgressView) {
            DownloadProgressView progressView = (DownloadProgressView) view;
            // Sets the view's current state back on it, then refreshes its text, icon, layout and
            // drawing from the new progress.
            progressView.setState(progressView.currentState());

            progressView.updateText();
            progressView.updateIcon(false);
            progressView.requestLayout();
            progressView.invalidate();
        }
        layout.delegate.onContentChanged();
    }
}

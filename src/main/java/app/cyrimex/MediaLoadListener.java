package app.cyrimex;

import org.telegram.tgnet.TLRPC;

/**
 * What an upload tells about its media: size, progress, the photo or document it became, or a
 * cancel. The uploader calls onSizeKnown, onProgress, onPhotoLoaded, onVideoLoaded (a video),
 * onAudioLoaded (any other document) and onCancelled; a file row's listener takes the last three
 * as onDocumentLoaded, onFileReady and onCancel.
 */
public interface MediaLoadListener {
    default void onSizeKnown(int width, int height) {
        onSizeChanged(width, height);
    }

    default void onSizeChanged(int width, int height) {
    }

    void onPhotoLoaded(TLRPC.Photo photo);

    default void onVideoLoaded(TLRPC.Document document) {
        onDocumentLoaded(document);
    }

    default void onDocumentLoaded(TLRPC.Document document) {
    }

    default void onThumbLoaded(TLRPC.Document document) {
        onDocumentUpdated(document);
    }

    default void onDocumentUpdated(TLRPC.Document document) {
    }

    default void onAudioLoaded(TLRPC.Document document) {
        onFileReady(document);
    }

    default void onFileReady(TLRPC.Document document) {
    }

    default void onCancelled() {
        onCancel();
    }

    default void onCancel() {
    }

    void onProgress(float progress);
}

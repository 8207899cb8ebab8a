/*
 * Reads the whole file into memory and sends it in PART_SIZE slices under one random file id, one
 * request at a time, then asks the server to make the media from those parts. Each reply to a part
 * advances the counter, reports progress and starts the next request, so next() runs once per part
 * plus once for the final request. A photo or document reply ends the upload through the listener.
 * An error, an unreadable file or cancel() stops it and reports onCancelled.
 */
package app.cyrimex;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

/**
 * Uploads a local file in parts over ConnectionsManager, then asks the server to make it a photo
 * or a document, and tells the listener the size, the progress, the result or a cancel.
 */
public final class MediaUploader {
    /**
     * Kind codes sent with the final request; of these, only VIDEO changes which listener method
     * receives a document reply.
     */
    public static final int PHOTO = 0, VIDEO = 1, AUDIO = 2, FILE = 3;
    public static final int PART_SIZE = 16 * 1024;

    private final int account, kind;
    private final File file;
    private final MediaLoadListener listener;
    /**
     * One random id ties every part of this upload to the final request.
     */
    private final long fileId = new java.security.SecureRandom().nextLong();
    private byte[] data;
    /**
     * part is the index of the next slice to send; requestId is the request in flight, kept so
     * stop() can cancel it.
     */
    private int part, requestId, width, height;
    private boolean stopped;

    private MediaUploader(int account, String path, int kind, MediaLoadListener listener) {
        this.account = account;
        this.file = new File(path);
        this.kind = kind;
        this.listener = listener;
    }

    /** Starts the upload; a known size (a gallery entry's) goes to the listener first. */
    public static MediaUploader start(int account, String path, int kind, int width, int height, MediaLoadListener listener) {
        MediaUploader uploader = new MediaUploader(account, path, kind, listener);
        uploader.width = width;
        uploader.height = height;
        // A known size reaches the listener before the file is read or any request is sent.
        if (width > 0 && height > 0) {
            listener.onSizeKnown(width, height);
        }
        try {
            uploader.data = Files.readAllBytes(uploader.file.toPath());
        } catch (Exception e) {
            // A read failure leaves data null, so the first next() cancels and onCancelled arrives
            // before start returns.
            uploader.data = null;
        }
        uploader.next();
        return uploader;
    }

    private int parts() {
        // Rounds up, and an empty file still counts as one part: 40000 bytes gives (40000 + 16383)
        // / 16384 = 3 parts.
        return Math.max(1, (data.length + PART_SIZE - 1) / PART_SIZE);
    }

    private void next() {
        if (stopped) {
            return;
        }
        if (data == null) {
            cancel();
            return;
        }
        TLObject request;
        if (part < parts()) {
            TLRPC.TL_upload_saveFilePart save = new TLRPC.TL_upload_saveFilePart();
            save.file_id = fileId;
            save.file_part = part;
            // For 40000 bytes the slices are 0 to 16384, 16384 to 32768 and 32768 to 40000; an
            // empty file sends one empty slice.
            save.bytes = Arrays.copyOfRange(data, part * PART_SIZE, Math.min(data.length, (part + 1) * PART_SIZE));
            request = save;
        } else {
            TLRPC.TL_messages_uploadMedia upload = new TLRPC.TL_messages_uploadMedia();
            upload.file_id = fileId;
            upload.parts = parts();
            upload.kind = kind;
            upload.w = width;
            upload.h = height;
            upload.file_name = file.getName();
            upload.mime_type = mimeOf(file.getName());
            request = upload;
        }
        requestId = ConnectionsManager.getInstance(account).sendRequestTyped(request, (response, error) -> {
            // A reply that arrives after stop() is ignored.
            if (stopped) {
                return;
            }
            if (error != null) {
                cancel();
            } else if (response instanceof TLRPC.Photo) {
                listener.onPhotoLoaded((TLRPC.Photo) response);
            } else if (response instanceof TLRPC.Document) {
                if (kind == VIDEO) {
                    listener.onVideoLoaded((TLRPC.Document) response);
                } else {
                    listener.onAudioLoaded((TLRPC.Document) response);
                }
            } else {
                // Any reply that is neither a photo nor a document counts as a saved part. With 3
                // parts, the listener hears 1/3, 2/3 and 1.0 before the final request goes out.
                part++;
                listener.onProgress(part / (float) parts());
                next();
            }
        });
    }

    /** Stops the upload quietly. */
    public void stop() {
        stopped = true;
        ConnectionsManager.getInstance(account).cancelRequest(requestId, true);
    }

    /** Stops the upload and tells the listener. */
    public void cancel() {
        // The cancel is reported at most once; a second call, or a call after stop(), does
        // nothing.
        if (!stopped) {
            stop();
            listener.onCancelled();
        }
    }

    private static final String[] EXTENSIONS = {"jpg", "jpeg", "png", "gif", "webp", "mp4", "mov", "webm", "mp3", "ogg", "m4a", "wav", "flac", "pdf", "txt"};
    private static final String[] MIME_TYPES = {"image/jpeg", "image/jpeg", "image/png", "image/gif", "image/webp", "video/mp4", "video/quicktime", "video/webm",
            "audio/mpeg", "audio/ogg", "audio/mp4", "audio/wav", "audio/flac", "application/pdf", "text/plain"};

    public static String mimeOf(String name) {
        // The text after the last dot, lower-cased; a name without a dot is taken whole. An
        // unknown extension gets application/octet-stream, and "Clip.MOV" gives video/quicktime.
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        int i = Arrays.asList(EXTENSIONS).indexOf(ext);
        return i >= 0 ? MIME_TYPES[i] : "application/octet-stream";
    }
}

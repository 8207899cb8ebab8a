package app.cyrimex;

import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.tl.TL_iv;

/** One media item of a row and its upload: state 1 uploading, 2 done, 3 cancelled. */
public class DownloadState {
    /** The item's own block (the row's block, or one item of a group). */
    public TL_iv.PageBlock block;
    public String path;
    public int state;
    public float progress;
    public int width, height;
    public boolean spoiler;
    public TLRPC.Photo photo;
    public TLRPC.Document document, attachedDocument;
    public MediaUploader uploader;

    public DownloadState(TL_iv.PageBlock block, String path, int state) {
        this.block = block;
        this.path = path;
        this.state = state;
        spoiler = block instanceof TL_iv.pageBlockPhoto ? ((TL_iv.pageBlockPhoto) block).spoiler : block instanceof TL_iv.pageBlockVideo && ((TL_iv.pageBlockVideo) block).spoiler;
    }
}

/*
 * Lays out a media row as a fixed-height label over a caption, and turns taps on the label into
 * upload cancels or photo picks. bind stores the row and delegate and refreshes the caption.
 * onMeasure derives the label's text and height from the row's first media item through media(),
 * then stacks the caption below it. describe and mediaHeight read only that item's state, size and
 * progress.
 */
package app.cyrimex;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import java.util.List;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.tgnet.tl.TL_iv;

/**
 * A media row: a photo or video with its caption (groups, audio and files are subclasses). A tap
 * cancels the upload in progress, or else picks another photo for the row.
 */
public class MediaBlockView extends BlockRowView {
    public final TextView label;
    public final MediaCaptionView captionView;
    public PageCellDelegate delegate;

    public MediaBlockView(Context context) {
        super(context);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(0xffdde3ea);
        label.setTextColor(0xff333333);
        // onTap acts only when there is both a media item and a page reachable through the
        // delegate.
        label.setOnClickListener(v -> onTap());
        captionView = new MediaCaptionView(context, this);
        addView(label);
        addView(captionView);
    }

    public void bind(BlockState row, PageCellDelegate delegate) {
        this.row = row;
        this.delegate = delegate;
        captionView.bind();
        requestLayout();
    }

    public List<DownloadState> getMediaItems() {
        return InstantPageLayout.mediaOf(row);
    }

    public DownloadState media() {
        // Null when the row is unbound, or when its media list is null or empty; otherwise the
        // first item.
        List<DownloadState> items = row != null ? getMediaItems() : null;
        return items == null || items.isEmpty() ? null : items.get(0);
    }

    /** A photo or video item: its kind, upload progress or size, and spoiler mark. */
    public static String describe(DownloadState s) {
        // State 1 shows progress: 0.426 gives "Photo 43%". Otherwise a spoiler video of 1920 by
        // 1080 gives "Video (spoiler) 1920×1080", and the size is left off when width is 0.
        String kind = s.block instanceof TL_iv.pageBlockVideo ? "Video" : "Photo";
        return s.state == 1 ? kind + " " + Math.round(s.progress * 100) + "%" : kind + (s.spoiler ? " (spoiler)" : "") + (s.width > 0 ? " " + s.width + "\u00d7" + s.height : "");
    }

    CharSequence text() {
        DownloadState s = media();
        return s != null ? describe(s) : "";
    }

    /** The height of the media for the width: by the media's aspect for a photo or video. */
    int mediaHeight(int width) {
        DownloadState s = media();
        // Height follows the media's aspect: a width of 1080 for 1920 by 1080 media gives 1080 *
        // 1080 / 1920 = 607. Without both sides it is dp(160). Either result is then clamped
        // between dp(48) and dp(360).
        int h = s != null && s.width > 0 && s.height > 0 ? width * s.height / s.width : AndroidUtilities.dp(160);
        return Math.max(AndroidUtilities.dp(48), Math.min(AndroidUtilities.dp(360), h));
    }

    void onTap() {
        DownloadState s = media();
        InstantPageLayout page = delegate != null ? delegate.pageLayout : null;
        if (s == null || page == null) {
            return;
        }
        // An upload in progress is cancelled. Otherwise a row that is not audio or a file becomes
        // the page's pendingPhotoRow, so the next photo pick goes to it, and the photo panel is
        // requested.
        if (s.state == 1) {
            page.cancelUpload(s);
        } else if (!(s.block instanceof TL_iv.pageBlockAudio) && !(s.block instanceof TL_iv.pageBlockDocument)) {
            page.pendingPhotoRow = row;
            page.delegate.showPanel(3);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        CharSequence text = text();
        // Set only when it differs, so a measure pass doesn't set the same text again.
        if (!android.text.TextUtils.equals(text, label.getText())) {
            label.setText(text);
        }
        label.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mediaHeight(width), MeasureSpec.EXACTLY));
        // The caption gets the full width and no height limit; the row's height is the label's
        // plus the caption's.
        captionView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(width, label.getMeasuredHeight() + captionView.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        label.layout(0, 0, label.getMeasuredWidth(), label.getMeasuredHeight());
        captionView.layout(0, label.getMeasuredHeight(), captionView.getMeasuredWidth(), label.getMeasuredHeight() + captionView.getMeasuredHeight());
    }
}

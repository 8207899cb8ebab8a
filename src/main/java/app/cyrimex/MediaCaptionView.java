package app.cyrimex;

import android.content.Context;
import android.widget.FrameLayout;

/** The caption under a media row: the cell of the row whose caption it shows. */
public class MediaCaptionView extends FrameLayout {
    public BlockRowView captionCell;

    public MediaCaptionView(Context context, BlockRowView captionCell) {
        super(context);
        this.captionCell = captionCell;
    }
}

package app.cyrimex;

import android.content.Context;

import org.telegram.messenger.AndroidUtilities;

/** A file row: an icon (the upload's arrow, or the file) and the name with the upload's progress. */
public class DownloadProgressView extends MediaBlockView {
    private int state;
    private String icon = "\ud83d\udcc4";

    public DownloadProgressView(Context context) {
        super(context);
    }

    /** A rebind (also when the upload is done) shows the icon of the current state. */
    @Override
    public void bind(BlockState row, PageCellDelegate delegate) {
        super.bind(row, delegate);
        updateIcon(false);
    }

    public int currentState() {
        DownloadState s = media();
        return s != null ? s.state : state;
    }

    public void setState(int state) {
        this.state = state;
        updateText();
    }

    public void updateText() {
        label.setText(text());
    }

    public void updateIcon(boolean animated) {
        icon = currentState() == 1 ? "\u2191" : "\ud83d\udcc4";
        updateText();
    }

    @Override
    CharSequence text() {
        DownloadState s = media();
        String name = s != null && s.path != null ? new java.io.File(s.path).getName() : "File";
        return s == null ? "" : icon + " " + name + (s.state == 1 ? " " + Math.round(s.progress * 100) + "%" : "");
    }

    @Override
    int mediaHeight(int width) {
        return AndroidUtilities.dp(48);
    }
}

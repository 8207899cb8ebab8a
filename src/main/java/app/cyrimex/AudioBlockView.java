package app.cyrimex;

import android.content.Context;

import org.telegram.messenger.AndroidUtilities;

/** An audio row: its button shows the upload's progress, or play once it is done. */
public class AudioBlockView extends MediaBlockView {
    public AudioBlockView(Context context) {
        super(context);
    }

    public void updateButtonState(boolean animated) {
        label.setText(text());
    }

    @Override
    CharSequence text() {
        DownloadState s = media();
        String name = s != null && s.path != null ? new java.io.File(s.path).getName() : "Audio";
        return s == null ? "" : (s.state == 1 ? "\u2191 " + Math.round(s.progress * 100) + "% " : "\u25b6 ") + name;
    }

    @Override
    int mediaHeight(int width) {
        return AndroidUtilities.dp(48);
    }
}

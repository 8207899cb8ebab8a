package editor;

import java.io.File;

/** An item of the media editor's panel: a file it offers. */
public class PanelItem {
    public final File file;

    public PanelItem(File file) {
        this.file = file;
    }
}

package editor;

import android.view.View;

/** A panel of the media editor and the items it shows. */
public class PanelView {
    public boolean loading;
    public PanelItem[] items;
    public View contentView;
}

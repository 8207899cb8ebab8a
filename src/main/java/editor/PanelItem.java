package editor;

/** An item of the media editor's panel. */
public class PanelItem {
}

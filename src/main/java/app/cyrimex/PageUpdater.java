package app.cyrimex;

/** Applies the button editor's choice to the page, or clears it. */
public final class PageUpdater {

    /** Applies the chosen type; with close, the editor closes once it was applied. */
    public static void applyUpdate(LinkHandler handler, boolean close) {
        if (handler.apply()) {
            handler.type = null;
            if (close && handler.dialog != null) {
                handler.dialog.dismiss();
            }
        }
    }

    /** Drops the chosen type and the value; with close, the editor closes too. */
    public static void clearUpdate(LinkHandler handler, boolean close) {
        handler.type = null;
        handler.valueField.setText("");
        if (close && handler.dialog != null) {
            handler.dialog.dismiss();
        }
    }
}

/*
 * Closes the options menu, clears the fragment's popupMenu reference, then indents the focused
 * list row.
 */
package app.cyrimex;

import org.telegram.ui.Components.OptionsMenu;

/** Kind 0 moves the focused list row in a level, kind 1 out. */
public final class TabIndentListener implements Runnable {
    public final PageEditorFragment fragment;
    public final OptionsMenu menu;
    public final int kind;

    public TabIndentListener(PageEditorFragment fragment, OptionsMenu menu, int kind) {
        this.fragment = fragment;
        this.menu = menu;
        this.kind = kind;
    }

    @Override
    public void run() {
        menu.dismiss();
        fragment.popupMenu = null;
        // Kind 0 indents by +1; every other kind outdents by -1.
        fragment.pageLayout.indentList(kind == 0 ? 1 : -1);
    }
}

package app.cyrimex;

import org.telegram.ui.Components.m60;

/** Kind 0 moves the focused list row in a level, kind 1 out. */
public final class TabIndentListener implements Runnable {
    public final PageEditorFragment fragment;
    public final m60 menu;
    public final int kind;

    public TabIndentListener(PageEditorFragment fragment, m60 menu, int kind) {
        this.fragment = fragment;
        this.menu = menu;
        this.kind = kind;
    }

    @Override
    public void run() {
        menu.u();
        fragment.popupMenu = null;
        fragment.pageLayout.indentList(kind == 0 ? 1 : -1);
    }
}

package org.telegram.ui.Components;

import app.sharetheme.ShareLinkFragment;

/** The panel backdrop asking the share screen for its colours (kind 26). */
public class ThemeTabCallback {
    public final ShareLinkFragment fragment;
    public final int kind;

    public ThemeTabCallback(ShareLinkFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    /** The preview's background colour, or black before it exists. */
    public int getBackgroundColor() {
        return fragment.qrView != null ? fragment.qrView.getBackgroundColor() : 0xff000000;
    }
}

/*
 * Supplies rounded outlines for views of the share-link screen. The shape depends on kind and on
 * panel and inset fields read from the fragment on each getOutline call. Kind 0 matches the
 * fragment's panel rectangle, and any other kind gives a pill shape inset from the view's edges.
 */
package app.sharetheme;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class OutlineProvider extends ViewOutlineProvider {

    public final int kind;
    public final ShareLinkFragment host;

    public OutlineProvider(ShareLinkFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        switch (kind) {
            case 0: {
                // Panel bounds are in parent coordinates, so the view's drawn position is
                // subtracted to get local ones; for example, panelLeft 40 with left 10 gives 30.
                float top = view.getTop() + view.getTranslationY();
                float left = view.getLeft() + view.getTranslationX();
                ShareLinkFragment host = this.host;
                outline.setRoundRect(
                        Math.round(host.panelLeft - left),
                        Math.round(host.panelTop - top),
                        Math.round(host.panelRight - left),
                        Math.round(host.panelBottom - top),
                        host.panelRadius
                );
                return;
            }
            default: {
                // The radius is half the inset height, which fully rounds both ends; a 100px tall
                // view with top and bottom insets of 10 gets radius 40.
                int size = view.getHeight() - host.topInset - host.bottomInset;
                outline.setRoundRect(
                        host.horizontalInset,
                        host.topInset,
                        view.getWidth() - host.horizontalInset,
                        view.getHeight() - host.bottomInset,
                        (float) size / 2f
                );
                return;
            }
        }
    }
}

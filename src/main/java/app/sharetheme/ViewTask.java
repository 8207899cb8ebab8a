/*
 * Runnable that performs one deferred step on the share-link fragment, chosen by kind. Kind 0
 * calls updateThemePanel once if the panel is still missing, the preview exists, the fragment is
 * unfinished and it has a parent activity; then it hides the panel and its background. Kind 1
 * redraws the background and refreshes the grid padding. Any other kind sets up the theme tabs.
 */
package app.sharetheme;

import android.view.View;

public final class ViewTask implements Runnable {

    public final int kind;
    public final ShareLinkFragment host;

    public ViewTask(ShareLinkFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                ShareLinkFragment host = this.host;
                // The null check on themePanel means this step acts only while no panel exists.
                // setVisibility below relies on updateThemePanel leaving themePanel non-null.
                if (host.themePanel == null && host.qrView != null && !host.isFinished) {
                    if (host.getParentActivity() != null) {
                        host.updateThemePanel(host.qrView.getPanelTranslation(), 0f, true);
                        // INVISIBLE keeps the panel and its background laid out but not drawn,
                        // unlike GONE.
                        host.themePanel.setVisibility(View.INVISIBLE);
                        View view = host.themePanelBackground;
                        if (view != null) {
                            view.setVisibility(View.INVISIBLE);
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 1: {
                ShareLinkFragment host = this.host;
                View view = host.themePanelBackground;
                if (view != null) {
                    view.invalidate();
                }
                host.updateGridPadding();
                return;
            }
            default: {
                this.host.setupThemeTabs();
                return;
            }
        }
    }
}

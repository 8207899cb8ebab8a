package callbacks;

import java.util.ArrayList;

import app.sharetheme.BackdropPalette;
import app.sharetheme.ShareBackdropStore;
import app.sharetheme.ShareLinkFragment;
import app.sharetheme.ShareThemeController;

/**
 * Runs once the account's backdrops are known (kind 17): puts them into the palette, lets the
 * preview resolve its backdrop, and retries a theme save that waited for them.
 */
public class BackdropsCallback implements Runnable {
    public final ShareLinkFragment fragment;
    public final ShareBackdropStore store;
    public final ArrayList backdrops;
    public final int kind;

    public BackdropsCallback(ShareLinkFragment fragment, ShareBackdropStore store, ArrayList backdrops, int kind) {
        this.fragment = fragment;
        this.store = store;
        this.backdrops = backdrops;
        this.kind = kind;
    }

    @Override
    public void run() {
        BackdropPalette.loadBackdrops(store.backdrops != null ? store.backdrops.backdrops : backdrops);
        if (fragment.qrView != null) {
            fragment.qrView.onBackdropsLoaded();
        }
        ShareThemeController controller = fragment.linkPresenter;
        if (controller != null && controller.backdropPending) {
            controller.start();
        }
    }
}

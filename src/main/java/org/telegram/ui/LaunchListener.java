package org.telegram.ui;

import app.sharetheme.ShareLinkFragment;

/**
 * Told when LaunchActivity's screen stack changes (kind 26): while the share screen is on top its
 * dark bars are put back, since the screen below may have set its own.
 */
public class LaunchListener implements Runnable {
    public final Object host;
    public final int kind;

    public LaunchListener(LaunchNavigation navigation, int kind) {
        this.host = navigation;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (LaunchActivity.getLastFragment() instanceof ShareLinkFragment) {
            ((ShareLinkFragment) LaunchActivity.getLastFragment()).disableNavBarContrast();
        }
    }
}

/*
 * Drives the share screen's QR reveal from an animator: each frame passes the animator's value to
 * setReveal, and frames are skipped while the view is null.
 */
package org.telegram.ui.ActionBar;

import android.animation.ValueAnimator;

import app.sharetheme.ShareLinkFragment;

/** Moves the share screen's reveal with the animator's value (kind 27). */
public class ThemeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ShareLinkFragment fragment;
    public final int kind;

    public ThemeUpdateListener(ShareLinkFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (fragment.qrView != null) {
            // The cast needs an animator of floats, such as one from ValueAnimator.ofFloat.
            fragment.qrView.setReveal((float) animation.getAnimatedValue());
        }
    }
}

/*
 * Connects the share preview to its ShareLinkFragment. onPanel copies the theme panel's geometry
 * into the fragment's fields and updates the panel. onAction maps an action constant to a call on
 * the fragment or its controller. Actions need both the parent activity and the fragment's
 * linkPresenter, and they are dropped when either is null.
 */
package org.telegram.ui.Components;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import app.sharetheme.ActionCallback;
import app.sharetheme.ShareLinkFragment;
import app.sharetheme.ShareThemeController;

/** The share screen's preview calling into its fragment (kind 22): the theme panel's place and the preview's buttons. */
public class PreviewCallback {
    public static final int SCAN = 0, SAVE = 1, SHARE = 2, SHARE_TO_CHATS = 3, OPEN_LINK = 4, APPLY_THEME = 5, FREE_LINK = 6, FREE_LINK_PERMANENT = 7;

    public final ShareLinkFragment fragment;
    public final int kind;

    public PreviewCallback(ShareLinkFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    /** The panel's edges in the root's coordinates and corner radius, then its translation and alpha. */
    public void onPanel(float left, float top, float right, float bottom, float radius, float translationY, float alpha, boolean show) {
        fragment.panelLeft = left;
        fragment.panelTop = top;
        fragment.panelRight = right;
        fragment.panelBottom = bottom;
        fragment.panelRadius = radius;
        // The geometry is always stored. While themePanel is null, only a call with show true goes
        // on to updateThemePanel, so hide or move requests are ignored then.
        if (fragment.themePanel != null || show) {
            fragment.updateThemePanel(translationY, alpha, show);
        }
    }

    public void onAction(int action, Object arg) {
        Activity activity = fragment.getParentActivity();
        ShareThemeController controller = fragment.linkPresenter;
        if (activity == null || controller == null) {
            return;
        }
        switch (action) {
            case SCAN:
                // Without camera permission, this call only requests the permission and does not
                // open the scanner.
                if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    fragment.showScanner();
                } else {
                    activity.requestPermissions(new String[] {Manifest.permission.CAMERA}, 34);
                }
                break;
            case SAVE:
                fragment.saveQrCode();
                break;
            case SHARE:
                // Shares whatever link the QR view currently shows.
                fragment.shareLink(fragment.qrView.getCurrentLink());
                break;
            case SHARE_TO_CHATS:
                ShareLinkFragment.showShareDialog(fragment);
                break;
            case OPEN_LINK:
                // The argument is passed unchecked to a new ActionCallback of kind 0.
                new ActionCallback(fragment, 0).onResult(arg);
                break;
            case APPLY_THEME:
                controller.start();
                break;
            case FREE_LINK:
                // The temporary link: poll fetches it now and refreshes it.
                controller.state = 1;
                controller.noPaidToken = null;
                fragment.qrView.setQrMode(true);
                controller.poll();
                break;
            // Covers FREE_LINK_PERMANENT and any unknown action value alike: state 2 and a new
            // token request.
            default:
                controller.state = 2;
                fragment.qrView.setQrMode(true);
                controller.requestNoPaidToken(false, false);
                break;
        }
    }
}

/*
 * Joins the scanner's two events to the fragment: a found link hides the current scanner and goes
 * to ActionCallback in mode 0, and closing removes the scanner from the root layout and shows the
 * QR view's scan control again.
 */
package results;

import app.sharetheme.ActionCallback;
import app.sharetheme.ScannerView;
import app.sharetheme.ShareLinkFragment;

/** The share screen's scanner telling of a found link (which is opened) and of being closed. */
public class ResultCallback {
    public final ShareLinkFragment fragment;

    public ResultCallback(ShareLinkFragment fragment) {
        this.fragment = fragment;
    }

    public void onResult(String link) {
        if (fragment.scannerView != null) {
            fragment.scannerView.hide();
        }
        new ActionCallback(fragment, 0).onResult(link);
    }

    public void onClosed(ScannerView scanner) {
        if (fragment.rootLayout != null) {
            fragment.rootLayout.removeView(scanner);
        }
        // Clearing only on a match keeps a newer scanner, opened since, from being dropped.
        if (fragment.scannerView == scanner) {
            fragment.scannerView = null;
        }
        if (fragment.qrView != null) {
            fragment.qrView.setScanHidden(false);
        }
    }
}

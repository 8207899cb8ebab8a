package org.telegram.ui;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.web.WebBrowserFragment;
import org.telegram.ui.web.WebTaskRunnable;

/** The in-app browser. */
public class WebBrowserActivity extends WebBrowserFragment {

    /** Closes the browser; its caller gets the result once the screen is gone. */
    public void finishWithResult(int result) {
        finishFragment();
        AndroidUtilities.runOnUIThread(new WebTaskRunnable(4, this, result));
    }
}

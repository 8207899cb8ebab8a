/*
 * A dialog click listener whose action is chosen by mode: mode 5 opens the stored link through
 * UrlOpener in the given activity, whichever button was pressed, and other modes do nothing.
 */
package org.telegram.ui.Wallet;

import android.app.Activity;
import android.content.DialogInterface;

import links.UrlOpener;

/** A dialog button's action; mode 5 opens the link. */
public class DialogClickAction implements DialogInterface.OnClickListener {
    private final int mode;
    private final Activity activity;
    private final String link;

    public DialogClickAction(int mode, Activity activity, String link) {
        this.mode = mode;
        this.activity = activity;
        this.link = link;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 5:
                UrlOpener.open(activity, link);
                break;
        }
    }
}

package callbacks;

import android.content.DialogInterface;

import org.telegram.utils.twidget.WidgetManager;

/** Runs when a dialog closes; mode 7 lets widgets ask to open a link again. */
public class DismissListener implements DialogInterface.OnDismissListener {
    private final int mode;

    public DismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        switch (mode) {
            case 7:
                WidgetManager.linkDialogShowing = false;
                break;
        }
    }
}

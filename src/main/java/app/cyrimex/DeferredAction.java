package app.cyrimex;

import android.content.Context;

import org.telegram.ui.ActionBar.Theme;

public final class DeferredAction implements Runnable {
    public final int mode;
    public final Context context;
    public final Theme.ResourcesProvider actionBar;
    public final ButtonRowEditor sheet;
    public final boolean expanded;

    public DeferredAction(Context context, Theme.ResourcesProvider actionBar, ButtonRowEditor sheet, boolean expanded, int mode) {
        this.mode = mode;
        this.context = context;
        this.actionBar = actionBar;
        this.sheet = sheet;
        this.expanded = expanded;
    }

    @Override
    public void run() {
        // Mode 0 opens the editor. Any other value opens the sheet with the same arguments.
        switch (mode) {
            case 0:
                ButtonRowDialogs.showEditor(context, actionBar, sheet, expanded);
                break;
            default:
                ButtonRowDialogs.showSheet(context, actionBar, sheet, expanded);
                break;
        }
    }
}

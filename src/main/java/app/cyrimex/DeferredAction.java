/*
 * Holds the arguments for opening a button row dialog so the call can be posted and run later.
 * mode picks one of two ButtonRowDialogs entry points.
 */
package app.cyrimex;

import android.content.Context;

import org.telegram.ui.ActionBar.Theme;

public final class DeferredAction implements Runnable {
    public final int mode;
    public final Context context;
    public final Theme.ResourcesProvider resourcesProvider;
    public final ButtonRowEditor editor;
    public final boolean expanded;

    public DeferredAction(Context context, Theme.ResourcesProvider resourcesProvider, ButtonRowEditor editor, boolean expanded, int mode) {
        this.mode = mode;
        this.context = context;
        this.resourcesProvider = resourcesProvider;
        this.editor = editor;
        this.expanded = expanded;
    }

    @Override
    public void run() {
        switch (mode) {
            // Only mode 0 opens showEditor. Every other value, not just 1, goes to showSheet.
            case 0:
                ButtonRowDialogs.showEditor(context, resourcesProvider, editor, expanded);
                break;
            default:
                ButtonRowDialogs.showSheet(context, resourcesProvider, editor, expanded);
                break;
        }
    }
}

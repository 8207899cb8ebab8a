/*
 * Runs one deferred step on PageEditorFragment, chosen by action. It can relayout, hide a panel,
 * apply pending state, or reset panel state and dismiss the active sheet.
 */
package app.cyrimex;

import android.view.View;

import org.telegram.ui.BottomSheet;

public final class DelayedHideAction implements Runnable {
    public final int action;
    public final PageEditorFragment host;

    public DelayedHideAction(PageEditorFragment host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                host.updateLayout();
                break;
            case 1:
                // currentPanel is read when the task runs, not when it was posted. If the panel
                // has become current again in the meantime, it stays visible. Cases 2 and 3 do the
                // same for the second and third panels.
                if (host.currentPanel != 0) host.firstPanel.setVisibility(View.GONE);
                break;
            case 2:
                if (host.currentPanel != 1) host.secondPanel.setVisibility(View.GONE);
                break;
            case 3:
                if (host.currentPanel != 2) host.thirdPanel.setVisibility(View.GONE);
                break;
            case 4:
                PageEditorFragment.applyPendingState(host);
                break;
            case 5:
                // Case 5 dismisses with false, while the default case passes 0, 0, false to
                // setPanelState and dismisses with true.
                host.setPanelState(Integer.MAX_VALUE - 1, 0, true);
                if (host.activeSheet != null) {
                    host.activeSheet.dismiss(false);
                    // Clearing the field after dismiss means a later run finds no sheet and
                    // dismisses nothing.
                    host.activeSheet = null;
                }
                break;
            default:
                host.setPanelState(0, 0, false);
                if (host.activeSheet != null) {
                    host.activeSheet.dismiss(true);
                    host.activeSheet = null;
                }
                break;
        }
    }
}

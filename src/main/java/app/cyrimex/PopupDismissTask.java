package app.cyrimex;

import org.telegram.ui.Components.OptionsMenu;

public final class PopupDismissTask
implements Runnable {

	public final MathEditorDialog dialog;
	public final OptionsMenu popup;
	public final int mode;

	public PopupDismissTask(MathEditorDialog dialog, OptionsMenu popup, int mode) {
		this.mode = mode;
		this.dialog = dialog;
		this.popup = popup;
	}

	@Override
	public void run() {
		// Mode 0 clears the busy state and any other mode sets it. popup.dismiss() runs in both cases.
		switch (mode) {
			case 0: {
				dialog.content.setBusy(false);
				this.popup.dismiss();
				return;
			}
		}
		dialog.content.setBusy(true);
		this.popup.dismiss();
	}
}

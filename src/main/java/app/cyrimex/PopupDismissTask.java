package app.cyrimex;

import org.telegram.ui.Components.m60;

public final class PopupDismissTask
implements Runnable {

	public final MathEditorDialog dialog;
	public final m60 popup;
	public final int mode;

	public PopupDismissTask(MathEditorDialog dialog, m60 popup, int mode) {
		this.mode = mode;
		this.dialog = dialog;
		this.popup = popup;
	}

	@Override
	public void run() {
		// Mode 0 clears the busy state and any other mode sets it. popup.u() runs in both cases.
		switch (mode) {
			case 0: {
				dialog.content.setBusy(false);
				this.popup.u();
				return;
			}
		}
		dialog.content.setBusy(true);
		this.popup.u();
	}
}

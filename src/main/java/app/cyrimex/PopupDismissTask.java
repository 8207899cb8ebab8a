package app.cyrimex;

import org.telegram.ui.Components.m60;

public final class PopupDismissTask
implements Runnable {

	public final MathEditorDialog pageView;
	public final m60 popup;
	public final int mode;

	public PopupDismissTask(MathEditorDialog pageView, m60 popup, int i) {
		mode = i;
		this.pageView = pageView;
		this.popup = popup;
	}

	@Override
	public void run() {
		// Mode 0 clears the busy state and any other mode sets it. popup.u() runs in both cases.
		switch (mode) {
			case 0: {
				pageView.content.setBusy(false);
				this.popup.u();
				return;
			}
		}
		pageView.content.setBusy(true);
		this.popup.u();
	}
}

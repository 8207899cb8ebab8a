package app.cyrimex;

import org.telegram.ui.Components.OptionsMenu;

public final class PopupDismissTask
implements Runnable {

	public final MathEditorDialog pageView;
	public final OptionsMenu popup;
	public final int mode;

	public PopupDismissTask(MathEditorDialog pageView, OptionsMenu popup, int i) {
		mode = i;
		this.pageView = pageView;
		this.popup = popup;
	}

	@Override
	public void run() {
		// Mode 0 clears the busy state and any other mode sets it. popup.dismiss() runs in both cases.
		switch (mode) {
			case 0: {
				pageView.content.setBusy(false);
				this.popup.dismiss();
				return;
			}
		}
		pageView.content.setBusy(true);
		this.popup.dismiss();
	}
}

/*
 * Runnable acting on one OptionsMenu. Depending on the mode fixed at construction, it either
 * refreshes the menu with update() or hides the soft keyboard through the popup window's content
 * view. It can be posted and run later without holding any other state.
 */
package app.cyrimex;

import android.widget.PopupWindow;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.Components.OptionsMenu;

public final class PopupShowTask
implements Runnable {

	public final OptionsMenu popup;
	public final int mode;

	public PopupShowTask(OptionsMenu popup, int mode) {
		this.mode = mode;
		this.popup = popup;
	}

	@Override
	public void run() {
		// Modes 0–2 call update(). Every other mode, including unlisted ones, passes the popup window's
		// content view to AndroidUtilities.hideKeyboard. Nothing happens when window is null.
		switch (mode) {
			case 0:
			case 1:
			case 2: {
				this.popup.update();
				return;
			}
			case 3: {
				// window is read when the task runs, not when it is built, so a window set or
				// cleared after posting decides the outcome.
				PopupWindow popupWindow = this.popup.window;
				if (popupWindow == null) return;
				AndroidUtilities.hideKeyboard(popupWindow.getContentView());
				return;
			}
			case 4: {
				PopupWindow popupWindow = this.popup.window;
				if (popupWindow == null) {
					return;
				}
				AndroidUtilities.hideKeyboard(popupWindow.getContentView());
				return;
			}
			case 5: {
				PopupWindow popupWindow = this.popup.window;
				if (popupWindow == null) return;
				AndroidUtilities.hideKeyboard(popupWindow.getContentView());
				return;
			}
			case 6: {
				PopupWindow popupWindow = this.popup.window;
				if (popupWindow == null) return;
				AndroidUtilities.hideKeyboard(popupWindow.getContentView());
				return;
			}
			case 7: {
				PopupWindow popupWindow = this.popup.window;
				if (popupWindow == null) return;
				AndroidUtilities.hideKeyboard(popupWindow.getContentView());
				return;
			}
		}
		// Modes above 7 and negative modes reach this same keyboard-hiding path as modes 3–7.
		PopupWindow popupWindow = this.popup.window;
		if (popupWindow == null) return;
		AndroidUtilities.hideKeyboard(popupWindow.getContentView());
	}
}

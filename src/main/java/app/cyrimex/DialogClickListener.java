package app.cyrimex;

import org.telegram.ui.ActionBar.DialogButtonClickListener;
import org.telegram.ui.ActionBar.AlertDialog;

/**
 * Both branches of onClick call removeButton, so which does not change the result.
 */
public final class DialogClickListener
implements DialogButtonClickListener {

	public final ButtonRowEditor dialog;
	public final int which;

	public DialogClickListener(ButtonRowEditor editor, int index) {
		which = index;
		dialog = editor;
	}

	@Override
	public void onClick(AlertDialog dialogInterface, int i) {
		switch (which) {
		default: {
			this.dialog.removeButton();
			return;
		}
		case 0:
			break;
		}
		this.dialog.removeButton();
	}
}

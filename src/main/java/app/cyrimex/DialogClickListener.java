package app.cyrimex;

import org.telegram.ui.ActionBar.q1_2;
import org.telegram.ui.ActionBar.AlertDialog;

/**
 * Both branches of h call removeButton, so which does not change the result.
 */
public final class DialogClickListener
implements q1_2 {

	public final ButtonRowEditor dialog;
	public final int which;

	public DialogClickListener(ButtonRowEditor editor, int index) {
		which = index;
		dialog = editor;
	}

	@Override
	public void h(AlertDialog dialogInterface, int i) {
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

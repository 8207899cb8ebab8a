package app.cyrimex;

import org.telegram.ui.ActionBar.DialogButtonClickListener;
import org.telegram.ui.ActionBar.AlertDialog;

/**
 * Both branches of onClick call removeButton, so kind does not change the result.
 */
public final class DialogClickListener
implements DialogButtonClickListener {

	public final ButtonRowEditor editor;
	public final int kind;

	public DialogClickListener(ButtonRowEditor editor, int index) {
		kind = index;
		this.editor = editor;
	}

	@Override
	public void onClick(AlertDialog dialog, int which) {
		switch (kind) {
		default: {
			this.editor.removeButton();
			return;
		}
		case 0:
			break;
		}
		this.editor.removeButton();
	}
}

package app.cyrimex;

import org.telegram.ui.ActionBar.q1_2;
import org.telegram.ui.ActionBar.AlertDialog;

/**
 * Both branches of h call removeButton, so kind does not change the result.
 */
public final class DialogClickListener
implements q1_2 {

	public final ButtonRowEditor editor;
	public final int kind;

	public DialogClickListener(ButtonRowEditor editor, int index) {
		kind = index;
		this.editor = editor;
	}

	@Override
	public void h(AlertDialog dialog, int which) {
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

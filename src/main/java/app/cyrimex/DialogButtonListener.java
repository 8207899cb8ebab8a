/*
 * Handles a click on a MathEditorDialog alert button, using the index fixed when the listener is
 * built.
 */
package app.cyrimex;

public final class DialogButtonListener implements org.telegram.ui.ActionBar.DialogButtonClickListener {
    public final int buttonIndex;
    public final MathEditorDialog dialog;

    public DialogButtonListener(MathEditorDialog dialog, int buttonIndex) {
        this.buttonIndex = buttonIndex;
        this.dialog = dialog;
    }

    @Override
    public void onClick(org.telegram.ui.ActionBar.AlertDialog dialog, int which) {
        // The onClick parameter shadows the field, hence this.dialog. Index 0 only closes the
        // dialog. Any other index calls apply before dismiss, so the edit is applied while the
        // dialog is still open.
        switch (buttonIndex) {
            case 0:
                this.dialog.alertDialog.dismiss();
                break;
            default:
                this.dialog.apply();
                this.dialog.alertDialog.dismiss();
                break;
        }
    }
}

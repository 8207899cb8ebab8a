package org.telegram.ui.ActionBar;

/** A dialog button's listener: told which button of the dialog was pressed. */
public interface DialogButtonClickListener {
    void onClick(AlertDialog dialog, int which);
}

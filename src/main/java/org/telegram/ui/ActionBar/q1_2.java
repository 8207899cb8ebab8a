package org.telegram.ui.ActionBar;

/** A dialog button's listener: told which button of the dialog was pressed. */
public interface q1_2 {
    void h(AlertDialog dialog, int which);
}

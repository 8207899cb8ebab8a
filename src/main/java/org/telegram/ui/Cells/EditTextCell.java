/*
 * A full-width text field with a hint, at least three lines tall, padded 8 dp above and below
 * inside its frame.
 */
package org.telegram.ui.Cells;

import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.telegram.messenger.AndroidUtilities;

/** A cell holding one text field. */
public class EditTextCell extends FrameLayout {
    public final EditText editText;

    public EditTextCell(Context context, CharSequence hint) {
        super(context);
        editText = new EditText(context);
        editText.setHint(hint);
        // The minimum keeps even an empty field three lines tall.
        editText.setMinLines(3);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setPadding(0, AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8));
    }
}

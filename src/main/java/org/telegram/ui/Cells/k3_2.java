package org.telegram.ui.Cells;

import android.content.Context;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.telegram.messenger.AndroidUtilities;

/** A cell holding one text field (d). */
public class k3_2 extends FrameLayout {
    public final EditText d;

    public k3_2(Context context, CharSequence hint) {
        super(context);
        d = new EditText(context);
        d.setHint(hint);
        d.setMinLines(3);
        addView(d, new LayoutParams(-1, -2));
        setPadding(0, AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8));
    }
}

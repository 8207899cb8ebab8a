/*
 * A Dialog whose content is a padded vertical column, with an optional title first, wrapped in a
 * ScrollView and anchored to the bottom of the window.
 */
package org.telegram.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;

/** A bottom sheet: a title over a column of rows. */
public class BottomSheet extends Dialog {
    public final LinearLayout container;

    public BottomSheet(Context context, CharSequence title) {
        super(context);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        int pad = AndroidUtilities.dp(16);
        container.setPadding(pad, pad, pad, pad);
        // A null title adds no row, so the container's first child is then the first row added by
        // the caller.
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            container.addView(titleView);
        }
        // The ScrollView lets a column taller than the screen scroll.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(container);
        setContentView(scroll);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /** Closes the sheet. */
    public void dismiss(boolean animated) {
        // The animated flag is ignored; the plain Dialog dismiss runs.
        dismiss();
    }
}

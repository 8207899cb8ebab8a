package org.telegram.ui.ActionBar;

import android.content.Context;
import android.widget.FrameLayout;

/** The bar at the top of a screen; a screen that returns none from createActionBar has no bar. */
public class ActionBar extends FrameLayout {
    public ActionBar(Context context) {
        super(context);
    }
}

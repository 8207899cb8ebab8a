package org.telegram.ui.ActionBar;

import android.content.Context;
import android.widget.FrameLayout;

/** An item of a screen's menu. */
public class MenuItemView extends FrameLayout {
    public MenuItemView(Context context) {
        super(context);
    }
}

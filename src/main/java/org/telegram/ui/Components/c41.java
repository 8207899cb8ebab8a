package org.telegram.ui.Components;

import android.content.Context;
import android.widget.FrameLayout;

/** The emoji panel's pager of pages. */
public class c41 extends FrameLayout {
    public c41(Context context) {
        super(context);
    }
}

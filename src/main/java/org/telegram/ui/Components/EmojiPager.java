package org.telegram.ui.Components;

import android.content.Context;
import android.widget.FrameLayout;

/** The emoji panel's pager of pages. */
public class EmojiPager extends FrameLayout {
    public EmojiPager(Context context) {
        super(context);
    }
}

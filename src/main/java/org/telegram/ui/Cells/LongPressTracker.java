package org.telegram.ui.Cells;

import android.view.View;

/** A cell's touch state while a long press may come (flags: 0x2 waiting, 0x4 taken, 0x8 declined). */
public class LongPressTracker {
    public int flags;
    public Object handler;
    public float touchX;
    public float touchY;
    public View pendingView;
}

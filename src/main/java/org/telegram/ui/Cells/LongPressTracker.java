package org.telegram.ui.Cells;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.web.WebTaskRunnable;

/** A cell's touch state while a long press may come (flags: 0x2 waiting, 0x4 taken, 0x8 declined). */
public class LongPressTracker {
    public int flags;
    public Object handler;
    public float touchX;
    public float touchY;
    public View pendingView;
    private Runnable pending;

    public LongPressTracker(gestures.LongPressHandler handler) {
        this.handler = handler;
    }

    /** Feeds a touch of view; true while a long press has been taken. */
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            flags = (flags | 0x2) & ~0xc;
            touchX = event.getX();
            touchY = event.getY();
            pendingView = view;
            AndroidUtilities.runOnUIThread(pending = new WebTaskRunnable(17, this, view), ViewConfiguration.getLongPressTimeout());
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            flags &= ~0x2;
            pendingView = null;
            AndroidUtilities.cancelRunOnUIThread(pending);
        }
        return (flags & 0x4) != 0;
    }
}

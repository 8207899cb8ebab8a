package org.telegram.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import app.anim.AnimationMath;
import app.sharetheme.TabStrip;

/**
 * A row of views owned by another view; kind 23 holds the share screen's emoji tabs and draws the
 * selection pill under the selected one, sliding to it unless the strip's selectedOffset is NaN.
 */
public class IndexedLinearLayout extends LinearLayout {
    public final int kind;
    public final Object owner;
    private final RectF pill = new RectF();

    public IndexedLinearLayout(int kind, Context context, Object owner) {
        super(context);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        TabStrip strip = kind == 23 ? (TabStrip) owner : null;
        View tab = strip != null && strip.selectedIndex >= 0 && strip.selectedIndex < getChildCount() ? getChildAt(strip.selectedIndex) : null;
        if (tab != null) {
            float x = tab.getLeft();
            if (Float.isNaN(strip.selectedOffset) || Math.abs(strip.selectedOffset - x) < 1) {
                strip.selectedOffset = x;
            } else {
                strip.selectedOffset = AnimationMath.approach(x, strip.selectedOffset, 0.35f, strip.selectedOffset);
                invalidate();
            }
            pill.set(strip.selectedOffset, tab.getTop(), strip.selectedOffset + tab.getWidth(), tab.getBottom());
            canvas.drawRoundRect(pill, pill.height() / 2, pill.height() / 2, strip.paint);
        }
        super.dispatchDraw(canvas);
    }
}

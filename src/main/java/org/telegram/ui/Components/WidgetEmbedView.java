/*
 * Draws the bridge's current frame bitmap scaled to this view's width and forwards touch and hover
 * events to the bridge. setBridge links the new bridge back to this view through a
 * WidgetViewHolder and unlinks the previous one. onMeasure takes the height from the bridge's
 * frame aspect ratio, onSizeChanged reports the laid-out width to the bridge, and onDraw asks for
 * a repaint whenever the frame is missing or was painted at another width.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.telegram.utils.twidget.WidgetBridge;
import org.telegram.utils.twidget.WidgetFrame;

/**
 * Shows a widget's frames at their height and passes touches and hovers to its sandbox. Its
 * width becomes the widget's width.
 */
public class WidgetEmbedView extends View {
    private WidgetBridge bridge;
    private final Rect dst = new Rect();

    public WidgetEmbedView(Context context) {
        super(context);
    }

    /**
     * The old bridge's viewHolder is cleared first so it stops pointing at this view; a new layout
     * follows because the height depends on the bridge.
     */
    public void setBridge(WidgetBridge bridge) {
        if (this.bridge != null) {
            this.bridge.viewHolder = null;
        }
        this.bridge = bridge;
        if (bridge != null) {
            bridge.viewHolder = new WidgetViewHolder(this);
        }
        updateLayoutSize();
    }

    public void updateLayoutSize() {
        requestLayout();
    }

    public void refreshFrame() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height keeps the frame's aspect ratio at the offered width: a 400x300 frame at width
        // 800 gives 600. With no bridge or a frameWidth of zero the height is 0, which also avoids
        // dividing by zero.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // frameHeight holds the frame height, frameWidth the frame width it was painted at.
        int height = bridge == null || bridge.frameWidth <= 0 ? 0 : Math.round((float) bridge.frameHeight * width / bridge.frameWidth);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (bridge != null) {
            bridge.setWidth(w);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bridge == null) {
            return;
        }
        WidgetFrame frame = bridge.currentFrame();
        // A frame more than one pixel off the current width was painted for an old size, so a
        // repaint is asked for while the stale frame is still drawn, scaled, below.
        if (frame == null || Math.abs(frame.width - getWidth()) > 1) {
            bridge.requestRepaint();
        }
        if (frame != null && frame.isDrawable()) {
            dst.set(0, 0, getWidth(), Math.round((float) frame.height * getWidth() / frame.width));
            canvas.drawBitmap(frame.buffer.bitmap, null, dst, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bridge == null) {
            return false;
        }
        // Ctrl and Shift go as flags from the meta state, and the tool type is that of the first
        // pointer only; returning true keeps the rest of the gesture coming here.
        bridge.sendTouch(e.getActionMasked(), e.getX(), e.getY(), e.getButtonState(), (e.getMetaState() & KeyEvent.META_CTRL_ON) != 0, (e.getMetaState() & KeyEvent.META_SHIFT_ON) != 0, e.getSource(), e.getToolType(0));
        return true;
    }

    @Override
    public boolean onHoverEvent(MotionEvent e) {
        if (bridge == null) {
            return false;
        }
        bridge.sendHover(e.getX(), e.getY(), e.getButtonState(), e.getMetaState());
        return true;
    }
}

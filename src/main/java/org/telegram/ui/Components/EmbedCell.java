package org.telegram.ui.Components;

import android.content.Context;
import android.widget.FrameLayout;

import org.telegram.messenger.MessageViewRef;
import org.telegram.utils.twidget.WidgetRecord;

/**
 * The part of a message cell that holds its widget. While it is on screen the record counts it
 * as visible and haptics play on it.
 */
public class EmbedCell extends FrameLayout {
    public final WidgetEmbedView embedView;
    private WidgetRecord record;
    private boolean counted;

    public EmbedCell(Context context) {
        super(context);
        embedView = new WidgetEmbedView(context);
        addView(embedView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRecord(WidgetRecord r) {
        if (record != null) {
            setCounted(false);
            record.cell = null;
        }
        record = r;
        r.cell = this;
        r.messageView = new MessageViewRef(this);
        embedView.setBridge(r.bridge);
        setCounted(isAttachedToWindow());
    }

    private void setCounted(boolean visible) {
        if (record == null || counted == visible) {
            return;
        }
        counted = visible;
        record.visibleCount += visible ? 1 : -1;
        if (record.bridge != null) {
            record.bridge.setVisible(record.visibleCount > 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setCounted(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setCounted(false);
    }

    /** Redraws the widget's frame; reason names what changed, for traces. */
    public void invalidateFrame(String reason) {
        embedView.invalidate();
    }
}

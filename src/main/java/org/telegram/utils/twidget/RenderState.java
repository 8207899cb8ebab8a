package org.telegram.utils.twidget;

import android.graphics.Paint;

/** What one pass of WidgetRenderer draws with. */
public class RenderState {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
}

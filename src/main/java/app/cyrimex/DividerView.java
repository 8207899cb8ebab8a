/*
 * Draws a one-pixel horizontal line in the theme's divider color along the bottom of a
 * fixed-height view, across its full measured width. The paint color is set in the constructor and
 * again whenever updateColors is called. addColorKeys reports the divider key as the only theme
 * color the view uses. The view only stores the row field for the binder and getRow, and never
 * reads it.
 */
package app.cyrimex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.HashSet;

import org.telegram.messenger.AndroidUtilities;

public final class DividerView extends View implements org.telegram.ui.ActionBar.ThemedView {
    public BlockState row;
    public final Paint paint = new Paint();
    public final org.telegram.ui.ActionBar.Theme.ResourcesProvider resourcesProvider;

    public DividerView(Context context, org.telegram.ui.ActionBar.Theme.ResourcesProvider resourcesProvider) {
        super(context);
        this.resourcesProvider = resourcesProvider;
        updateColors();
    }

    @Override // org.telegram.ui.ActionBar.ThemedView
    public final void addColorKeys(HashSet keys) {
        keys.add(org.telegram.ui.ActionBar.Theme.key_divider);
    }

    public BlockState getRow() {
        return this.row;
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        // The line runs from dp(6) to dp(6)+1 in a view dp(6)+1 tall, so it fills the bottom pixel
        // row.
        canvas.drawRect(0.0f, AndroidUtilities.dp(6.0f), getMeasuredWidth(), AndroidUtilities.dp(6.0f) + 1, this.paint);
    }

    @Override // android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height ignores the incoming spec, and the width takes the spec's size. For example,
        // at a density of 2, dp(6) is 12 and the view is 13 pixels tall.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), AndroidUtilities.dp(6.0f) + 1);
    }

    @Override // org.telegram.ui.ActionBar.ThemedView
    public final void updateColors() {
        int color = org.telegram.ui.ActionBar.Theme.getColor(org.telegram.ui.ActionBar.Theme.key_divider, this.resourcesProvider);
        this.paint.setColor(color);
    }
}

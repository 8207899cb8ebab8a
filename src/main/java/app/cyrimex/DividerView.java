package app.cyrimex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.HashSet;

import org.telegram.messenger.AndroidUtilities;

/**
 * Divider row: a line one pixel tall along its bottom edge.
 */
public final class DividerView extends View implements org.telegram.ui.ActionBar.ThemedView {
    public BlockState row;
    public final Paint paint = new Paint();
    public final org.telegram.ui.ActionBar.Theme.ResourcesProvider theme;

    public DividerView(Context context, org.telegram.ui.ActionBar.Theme.ResourcesProvider resourcesProvider) {
        super(context);
        this.theme = resourcesProvider;
        updateColors();
    }

    @Override // org.telegram.ui.ActionBar.ThemedView
    public final void addColorKeys(HashSet arrayList) {
        // Declares the color key it paints with, the same key updateColors reads.
        arrayList.add(org.telegram.ui.ActionBar.Theme.key_divider);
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
    public final void onMeasure(int i, int i2) {
        // Width takes the spec size whatever the spec mode is.
        setMeasuredDimension(View.MeasureSpec.getSize(i), AndroidUtilities.dp(6.0f) + 1);
    }

    @Override // org.telegram.ui.ActionBar.ThemedView
    public final void updateColors() {
        int w0 = org.telegram.ui.ActionBar.Theme.getColor(org.telegram.ui.ActionBar.Theme.key_divider, this.theme);
        this.paint.setColor(w0);
    }
}

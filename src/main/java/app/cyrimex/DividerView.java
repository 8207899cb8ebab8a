package app.cyrimex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.HashSet;

import org.telegram.messenger.f0_2;

/**
 * Divider row: a line one pixel tall along its bottom edge.
 */
public final class DividerView extends View implements org.telegram.ui.ActionBar.b6_2 {
    public BlockState row;
    public final Paint paint = new Paint();
    public final org.telegram.ui.ActionBar.g6_2 theme;

    public DividerView(Context context, org.telegram.ui.ActionBar.g6_2 resourcesProvider) {
        super(context);
        this.theme = resourcesProvider;
        updateColors();
    }

    @Override // org.telegram.ui.ActionBar.b6_2
    public final void addColorKeys(HashSet arrayList) {
        // Declares the color key it paints with, the same key updateColors reads.
        arrayList.add(org.telegram.ui.ActionBar.k6_2.tl);
    }

    public BlockState getRow() {
        return this.row;
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        // The line runs from L(6) to L(6)+1 in a view L(6)+1 tall, so it fills the bottom pixel
        // row.
        canvas.drawRect(0.0f, f0_2.L(6.0f), getMeasuredWidth(), f0_2.L(6.0f) + 1, this.paint);
    }

    @Override // android.view.View
    public final void onMeasure(int i, int i2) {
        // Width takes the spec size whatever the spec mode is.
        setMeasuredDimension(View.MeasureSpec.getSize(i), f0_2.L(6.0f) + 1);
    }

    @Override // org.telegram.ui.ActionBar.b6_2
    public final void updateColors() {
        int w0 = org.telegram.ui.ActionBar.k6_2.w0(org.telegram.ui.ActionBar.k6_2.tl, this.theme);
        this.paint.setColor(w0);
    }
}

/*
 * Draws nothing unless kind is 7, where it takes arrowDrawable from the owner, cast to
 * DetailsTitleView, and draws it in a square at the top.
 */
package views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.cyrimex.DetailsTitleView;

/** A button that draws an icon its owner keeps; kind 7 draws a details title's arrow. */
public final class IconButtonView extends View {
    public final int kind;
    public final View owner;

    public IconButtonView(int kind, Context context, View owner) {
        super(context);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable icon = kind == 7 ? ((DetailsTitleView) owner).arrowDrawable : null;
        if (icon != null) {
            // The side is the shorter dimension, centred horizontally: a 100 by 40 view draws a 40
            // by 40 icon from left 30.
            int size = Math.min(getWidth(), getHeight());
            int left = (getWidth() - size) / 2;
            icon.setBounds(left, 0, left + size, size);
            icon.draw(canvas);
        }
    }
}

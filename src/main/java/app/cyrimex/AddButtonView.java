/*
 * Draws a round button: a circle filled with the theme's text color at a tenth of its alpha, with
 * the icon tinted in the full text color inside it. The circle's diameter is the view's shorter
 * side. With left gravity the circle touches the left edge; with any other horizontal gravity it
 * is centered. Colors are set only in updateColors, so until that runs the paint and the icon keep
 * their defaults.
 */
package app.cyrimex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import org.telegram.ui.ActionBar.Theme;

/** A round button with an icon, placed in its cell by gravity. */
public final class AddButtonView extends android.view.View {
    public final Drawable icon;
    public final Theme.ResourcesProvider resourcesProvider;
    public int gravity = Gravity.CENTER;
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AddButtonView(int iconRes, Context context, Theme.ResourcesProvider resourcesProvider) {
        super(context);
        this.resourcesProvider = resourcesProvider;
        // mutate gives this drawable its own state, so the color filter set in updateColors does
        // not tint other drawables loaded from the same resource.
        icon = context.getResources().getDrawable(iconRes).mutate();
    }

    public void updateColors() {
        int text = Theme.getColor(Theme.key_text, resourcesProvider);
        background.setColor(Theme.multAlpha(0.1f, text));
        icon.setColorFilter(new PorterDuffColorFilter(text, PorterDuff.Mode.SRC_IN));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        // Example: a 200×80 view gives size 80; with LEFT gravity cx is 40, so the circle touches
        // the left edge; otherwise cx is 100.
        float cx = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? size / 2f : getWidth() / 2f;
        canvas.drawCircle(cx, getHeight() / 2f, size / 2f, background);
        // The icon box is half the circle's diameter: size 80 gives half 20, a 40×40 box centered
        // on (cx, height/2).
        int half = size / 4;
        icon.setBounds((int) cx - half, getHeight() / 2 - half, (int) cx + half, getHeight() / 2 + half);
        icon.draw(canvas);
    }
}

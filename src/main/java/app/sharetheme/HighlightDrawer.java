/*
 * Draws highlight overlays for the document cells of a LayeredContainer onto a given Canvas. It
 * uses the paint, the rect, the per-key timing data and the seen-set owned by the fragment's
 * themePanelBackground. Each visible DocumentAvatarView gets a ripple background once. If that
 * cell's key has timing data whose progress passes a small threshold, it also gets a translucent
 * rounded rectangle scaled by that progress. The background is invalidated again while the preview
 * still has pending animations.
 */
package app.sharetheme;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import java.util.WeakHashMap;
import java.util.function.Consumer;

import org.telegram.messenger.AndroidUtilities;

public final class HighlightDrawer implements Consumer {

    public final ShareLinkFragment host;
    public final LayeredContainer container;

    public HighlightDrawer(ShareLinkFragment host, LayeredContainer container) {
        this.host = host;
        this.container = container;
    }

    @Override
    public final void accept(Object arg) {
        Canvas canvas = (Canvas) arg;
        ShareLinkFragment host = this.host;
        HighlightRenderer view = host.themePanelBackground;
        RectF rect = view.highlightRect;
        // A WeakHashMap lets views drop out of this set once nothing else holds them, so removed
        // cells are not kept alive by it.
        WeakHashMap seen = view.decoratedViews;
        Paint paint = view.highlightPaint;
        long time = HighlightRenderer.currentTime();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof DocumentAvatarView) {
                if (child.getVisibility() != View.VISIBLE) continue;
                // Only the first sighting of a view installs the ripple, so redrawing the same
                // cell does not reallocate its background.
                if (!seen.containsKey(child)) {
                    seen.put(child, Boolean.TRUE);
                    android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
                    shape.setColor(0xFFFFFFFF);
                    shape.setCornerRadius(AndroidUtilities.dp(10f));
                    // The ripple has no content layer; the white rounded shape, inset by 2.5dp,
                    // serves as its mask, so the ripple stays inside the same rounded rect that is
                    // drawn below.
                    RippleDrawable ripple = new RippleDrawable(
                            ColorStateList.valueOf(0x2EFFFFFF),
                            null,
                            new InsetDrawable(shape, (int) AndroidUtilities.dpf2(2.5f))
                    );
                    child.setBackground(ripple);
                }
                String key = ((DocumentAvatarView) child).getKey();
                if (key == null) continue;
                float[] times = view.highlightTimes.get(key);
                if (times == null) continue;
                // Progress is computed against the single time sampled before the loop, so every
                // cell in one pass uses the same clock.
                float phase = HighlightRenderer.progressAt(times, time);
                // Progress at or below 0.004 is skipped as invisible: alpha 0x2E (46) times 0.004
                // is about 0.18, which truncates to 0.
                if (phase <= 0.004f) continue;
                // The position includes translation, so the highlight follows cells that are
                // moving.
                float x = child.getLeft() + child.getTranslationX();
                float y = child.getTop() + child.getTranslationY();
                float width = (float) child.getWidth();
                float height = (float) child.getHeight();
                // The inset is truncated to whole pixels, the same way as for the InsetDrawable
                // mask above.
                float inset = (int) AndroidUtilities.dpf2(2.5f);
                rect.set(x + inset, y + inset, x + width - inset, y + height - inset);
                // Pressed cells are left to their ripple, and no highlight is drawn over them.
                if (!child.isPressed()) {
                    paint.setColor(0x2EFFFFFF);
                    // Alpha is scaled by progress; at 0.5 it becomes (int)(46 × 0.5) = 23.
                    paint.setAlpha((int) (Color.alpha(0x2EFFFFFF) * phase));
                    canvas.drawRoundRect(rect, AndroidUtilities.dp(10f), AndroidUtilities.dp(10f), paint);
                }
            }
        }
        if (!host.qrView.pendingAnimations.isEmpty()) {
            host.themePanelBackground.invalidate();
        }
    }
}

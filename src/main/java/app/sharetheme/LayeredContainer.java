package app.sharetheme;

import android.content.Context;
import android.graphics.Canvas;

import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.BlockListView;

/**
 * {@link BlockListView} subclass that can draw an underlay before its children and an
 * overlay after them; when an overlay is set, drawing happens in an
 * offscreen layer.
 */
public final class LayeredContainer extends BlockListView {

    public HighlightDrawer underlayDrawer;
    public OverlayDrawer overlayDrawer;

    public LayeredContainer(Context context, Theme.ResourcesProvider resourcesProvider) {
        super(context, resourcesProvider);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        int saveCount = -1;
        if (overlayDrawer != null) {
            // The offscreen layer keeps the overlay's blending confined to the underlay and
            // children, not whatever lies behind the view.
            saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        }

        if (underlayDrawer != null) {
            underlayDrawer.accept(canvas);
        }

        super.dispatchDraw(canvas);

        if (overlayDrawer != null) {
            overlayDrawer.accept(canvas);
            // Restores only when a layer was saved. saveCount stays -1 otherwise.
            canvas.restoreToCount(saveCount);
        }
    }
}

/*
 * Erases bands of the grid's drawing with gradients, so rows fade out under the tab strip and at
 * the panel's visible bottom. The two gradients and the paint's erase mode live on the fragment;
 * they are created on first use and reused every frame after.
 */
package app.sharetheme;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/** Fades the grid's rows out under the tab strip and at the panel's bottom edge. */
public final class OverlayDrawer {
    public final ShareLinkFragment host;
    public final LayeredContainer grid;
    public final TabStrip tabs;

    public OverlayDrawer(ShareLinkFragment host, LayeredContainer grid, TabStrip tabs) {
        this.host = host;
        this.grid = grid;
        this.tabs = tabs;
    }

    public void accept(Canvas canvas) {
        ShareLinkFragment host = this.host;
        if (host.fadeInGradient == null) {
            host.fadeInGradient = ShareLinkFragment.createFadeGradient(true);
            host.fadeOutGradient = ShareLinkFragment.createFadeGradient(false);
            // DST_OUT removes destination pixels in proportion to the shader's alpha, so the
            // gradients cut away the already drawn rows rather than paint over them.
            host.fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        Paint paint = host.fillPaint;
        Matrix matrix = host.matrix;
        float top = tabs.getBottom();
        // Fade height in pixels; the matrix scales each gradient vertically by it and shifts it to
        // the start of its band.
        float fade = org.telegram.messenger.AndroidUtilities.dp(16);
        // Rows fade in below the strip: fully cut at its bottom, clear fade dp lower.
        matrix.setScale(1, fade);
        matrix.postTranslate(0, top);
        host.fadeOutGradient.setLocalMatrix(matrix);
        paint.setShader(host.fadeOutGradient);
        canvas.drawRect(0, 0, grid.getWidth(), top + fade, paint);
        // The lower band ends at the panel's visible height when that is less than the grid's
        // height.
        float bottom = Math.min(grid.getHeight(), host.panelVisibleHeight);
        matrix.setScale(1, fade);
        matrix.postTranslate(0, bottom - fade);
        host.fadeInGradient.setLocalMatrix(matrix);
        paint.setShader(host.fadeInGradient);
        // The rect runs from the fade's start down to the grid's bottom, so rows below the visible
        // edge fall inside it too.
        canvas.drawRect(0, bottom - fade, grid.getWidth(), grid.getHeight(), paint);
    }
}

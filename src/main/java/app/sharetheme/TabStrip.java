/*
 * A horizontally scrolling row of section icons for the picker host. setSections builds one icon
 * per section, and each icon's click scrolls the host grid to that section. selectTab records the
 * selected index and scrolls that icon into view with a 30dp margin. draw can paint a rounded pill
 * before the icons, filled with a ShareLinkFragment's preview background colour and outlined in
 * its tab colour. After the icons it can draw an overlay from that fragment.
 */
package app.sharetheme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.IndexedLinearLayout;
import org.telegram.ui.Wallet.ObjectPair;

public final class TabStrip extends HorizontalScrollView {
    public final IndexedLinearLayout container;
    public final ScrollFrame host;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no tab is selected. setSections resets it, so the next selectTab call always takes
     * effect.
     */
    public int selectedIndex = -1;
    /**
     * NaN marks that there is no animated offset. It is reset on every non-animated selection and
     * on every rebuild.
     */
    public float selectedOffset = Float.NaN;
    public TabsOverlay overlay;
    /**
     * A fragment and tab strip pair. When set, draw paints the pill behind the tabs.
     */
    public ObjectPair selection;

    public TabStrip(ScrollFrame host, Context context) {
        super(context);
        this.host = host;
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setFillViewport(true);
        // Drawing is enabled because this view paints its own pill and overlay around the
        // children.
        setWillNotDraw(false);
        IndexedLinearLayout layout = new IndexedLinearLayout(23, context, this);
        this.container = layout;
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(AndroidUtilities.dp(3.0f), 0, AndroidUtilities.dp(3.0f), 0);
        addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.paint.setColor(1560281087);
    }

    public final void selectTab(int index, boolean animated) {
        // Repeat selections and out-of-range indexes are ignored, so reselecting the current tab
        // does not scroll.
        if (index == this.selectedIndex || index < 0 || index >= this.container.getChildCount()) {
            return;
        }
        this.selectedIndex = index;
        if (!animated) {
            this.selectedOffset = Float.NaN;
        }
        View tab = this.container.getChildAt(index);
        // The icon counts as visible only with 30dp to spare on each side. For example, at 3px per
        // dp an icon at left 400 needs a scroll of at most 310, so a scrollX of 350 scrolls back
        // to 310.
        int left = tab.getLeft() - AndroidUtilities.dp(30.0f);
        int right = tab.getRight() + AndroidUtilities.dp(30.0f);
        if (left < getScrollX()) {
            if (animated) {
                smoothScrollTo(left, 0);
            } else {
                scrollTo(left, 0);
            }
        } else if (right > getScrollX() + getWidth()) {
            if (animated) {
                smoothScrollTo(right - getWidth(), 0);
            } else {
                scrollTo(right - getWidth(), 0);
            }
        }
        // The container is invalidated so the icons redraw with the new selection.
        this.container.invalidate();
    }

    @Override // android.widget.HorizontalScrollView, android.view.ViewGroup, android.view.View
    public final void draw(Canvas canvas) {
        ObjectPair selection = this.selection;
        if (selection != null) {
            // The canvas is in scrolled coordinates, so starting at scrollX keeps the pill fixed
            // over the visible viewport wherever the strip is scrolled.
            float left = getScrollX();
            int scrollX = getScrollX();
            float right = getWidth() + scrollX;
            float bottom = getHeight();
            ShareLinkFragment fragment = (ShareLinkFragment) selection.first;
            View tabs = (TabStrip) selection.second;
            RectF bounds = fragment.bounds;
            int[] panelOffset = fragment.panelOffset;
            int[] tabsOffset = fragment.tabsOffset;
            Path clipPath = fragment.clipPath;
            RectF clipRect = fragment.clipRect;
            // The pill is painted only when the fragment has both its grid and its preview view.
            if (fragment.gridView != null && fragment.qrView != null) {
                float inset = fragment.horizontalInset;
                clipRect.set(left + inset, fragment.topInset + 0.0f, right - inset, bottom - fragment.bottomInset);
                canvas.save();
                clipPath.rewind();
                // A corner radius of half the height gives the pill fully round ends.
                clipPath.addRoundRect(clipRect, clipRect.height() / 2.0f, clipRect.height() / 2.0f, Path.Direction.CW);
                canvas.clipPath(clipPath);
                tabs.getLocationOnScreen(tabsOffset);
                fragment.qrView.getLocationOnScreen(panelOffset);
                // The scale has a floor of 0.01, so the division by it below never divides by
                // zero.
                float scale = Math.max(0.01f, tabs.getScaleX());
                canvas.translate(left, 0.0f);
                float inverseScale = 1.0f / scale;
                canvas.scale(inverseScale, inverseScale);
                // The bounds are multiplied by scale while the canvas is scaled by its inverse, so
                // the filled rect lands exactly on clipRect even when the strip itself is scaled.
                bounds.set((clipRect.left - left) * scale, (clipRect.top - 0.0f) * scale, (clipRect.right - left) * scale,
                        (clipRect.bottom - 0.0f) * scale);
                ThemePreviewView qrView = fragment.qrView;
                int tabsX = tabsOffset[0];
                int panelX = panelOffset[0];
                int tabsY = tabsOffset[1];
                int panelY = panelOffset[1];
                Paint fillPaint = qrView.backgroundPaint;
                fillPaint.setColor(qrView.getBackgroundColor());
                canvas.drawRect(bounds, fillPaint);
                // The clip is restored before the outline is drawn, so the outline's stroke is not
                // cut off by the pill's clip.
                canvas.restore();
                if (fragment.dividerPaint == null) {
                    fragment.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                }
                Paint dividerPaint = fragment.dividerPaint;
                ThemePalette palette = fragment.qrView.palette;
                // The outline uses the preview palette's tab colour, with a fixed fallback colour
                // when there is no palette.
                dividerPaint.setColor(palette != null ? palette.tabColor : 872415231);
                canvas.drawRoundRect(clipRect, clipRect.height() / 2.0f, clipRect.height() / 2.0f, fragment.dividerPaint);
            }
        }
        // The icons are drawn over the pill, and the overlay below is drawn over the icons.
        super.draw(canvas);
        TabsOverlay overlay = this.overlay;
        if (overlay != null) {
            float left = getScrollX();
            int scrollX = getScrollX();
            float right = getWidth() + scrollX;
            float bottom = getHeight();
            ShareLinkFragment fragment = overlay.fragment;
            RectF outline = fragment.outline;
            float inset = fragment.horizontalInset;
            // The overlay uses the same inset rectangle as the pill, with a radius of half its
            // height.
            outline.set(left + inset, 0.0f + fragment.topInset, right - inset, bottom - fragment.bottomInset);
            fragment.pool.draw(outline.height() / 2.0f, 1.0f, 0, canvas, outline);
        }
    }

    /**
     * Each section gets a 34 by 30dp icon whose click listener carries its index with action 0.
     * Only pack sections, type 2, pass their first document as the icon, and the section title
     * becomes the icon's content description.
     */
    public void setSections(ArrayList<ThemeGroup> sections) {
        this.container.removeAllViews();
        for (int i = 0; i < sections.size(); i++) {
            ThemeGroup themeGroup = sections.get(i);
            Context context = getContext();
            int type = themeGroup.type;
            ThemeIconView themeIconView = new ThemeIconView(this.host, context, type, type == 2 ? (TLRPC.Document) themeGroup.items.get(0) : null);
            themeIconView.setOnClickListener(new ItemClickListener(this, i, 0));
            themeIconView.setContentDescription(themeGroup.title);
            this.container.addView(themeIconView, new LinearLayout.LayoutParams(AndroidUtilities.dp(34.0f), AndroidUtilities.dp(30.0f)));
        }
        // The old selection is cleared because its index may point at a different section after
        // the rebuild.
        this.selectedIndex = -1;
        this.selectedOffset = Float.NaN;
    }
}

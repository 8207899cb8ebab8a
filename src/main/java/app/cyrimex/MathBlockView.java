/*
 * Shows a block-level math formula as a bitmap centered in a horizontally scrolling strip. bind
 * stores the row and delegate, renders the pageBlockMath source at the app font size plus 4dp, and
 * shows the result. updateColors tints the image with the theme text color. When the text
 * selection covers this row's adapter position, onDraw paints a rounded highlight using the
 * rectangle from computeBounds, which is the same rectangle collectRegions reports to the
 * selection code.
 */
package app.cyrimex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import layout.LayoutHelper;
import widgets.SelectionRect;

import java.util.ArrayList;
import java.util.HashSet;

import org.telegram.messenger.AppSettings;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.ActionBar.Theme.ResourcesProvider;
import org.telegram.ui.ActionBar.ThemedView;
import org.telegram.ui.Cells.SelectableRegionsProvider;
import org.telegram.ui.Cells.TextSelectionHelper;

public final class MathBlockView extends BlockCell implements ThemedView, SelectableRegionsProvider {
    public final ResourcesProvider resourcesProvider;
    public PageCellDelegate delegate;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final HorizontalScrollView scrollView;
    public final ImageView imageView;
    public Bitmap formulaBitmap;

    /**
     * Text color last applied to the image filter; together with colorApplied it lets updateColors
     * skip rebuilding the filter when the color has not changed.
     */
    public int lastColor = 0;
    public boolean colorApplied;

    /**
     * Reused output array for computeBounds, in left, top, right, bottom order.
     */
    public final int[] bounds = new int[4];

    public MathBlockView(Context context, ResourcesProvider resourcesProvider) {
        super(context);

        this.resourcesProvider = resourcesProvider;
        setWillNotDraw(false);
        setContentPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(6), AndroidUtilities.dp(16), AndroidUtilities.dp(6));
        imageView = new ImageView(context);
        // The image sits centered in a wrapper that the scroll view stretches to its own width
        // (fillViewport), so narrow formulas stay centered and wide ones scroll.
        FrameLayout wrap = new FrameLayout(context);
        wrap.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setClipToPadding(false);
        scrollView.setPadding(0, 0, 0, 0);
        scrollView.setFillViewport(true);
        scrollView.addView(wrap, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        addView(scrollView, LayoutHelper.createFrame(-1, -2, Gravity.CENTER_VERTICAL));
        updateColors();
    }

    public final void bind(BlockState row, PageCellDelegate delegate) {
        this.row = row;
        this.delegate = delegate;
        bindRow(row);

        // The previous bitmap and scroll offset are cleared first, so a recycled view does not
        // keep the last row's formula or position.
        formulaBitmap = null;
        scrollView.scrollTo(0, 0);

        String source = getSource();
        if (!TextUtils.isEmpty(source)) {
            // An empty source or a failed render leaves formulaBitmap null, which clears the image
            // and turns off the selection highlight.
            FormulaRender render = FormulaRender.render(source, AndroidUtilities.dp(AppSettings.fontSize + 4), false);
            if (render != null) {
                formulaBitmap = render.bitmap;
            }
        }
        imageView.setImageBitmap(formulaBitmap);

        invalidate();
    }

    /**
     * Returns null unless the bound row's block is a pageBlockMath.
     */
    private String getSource() {
        BlockState r = row;
        if (r != null && r.block instanceof TL_iv.pageBlockMath) {
            return ((TL_iv.pageBlockMath)r.block).source;
        }
        return null;
    }

    public BlockState getRow() {
        return row;
    }

    public final void computeBounds(int[] bounds) {
        int paddingTop = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();

        // a formula wider than the scroll view takes the whole width
        if (formulaBitmap != null && imageView.getWidth() > scrollView.getWidth()) {
            // In this case the rectangle spans the whole padded content area, because the scrolled
            // formula fills it.
            bounds[0] = getPaddingLeft();
            bounds[1] = paddingTop;
            bounds[2] = getWidth() - getPaddingRight();
            bounds[3] = bottom;
            return;
        }

        // Example: a view width of 1000 and a 300px bitmap give startX 350, so the bounds run from
        // 350 - 4dp to 650 + 4dp; with no bitmap, half the width is used, and at least 1px.
        int contentWidth = formulaBitmap != null ? formulaBitmap.getWidth() : Math.max(1, getWidth() / 2);
        int startX = (getWidth() - contentWidth) / 2;
        bounds[0] = startX - AndroidUtilities.dp(4);
        bounds[1] = paddingTop;
        bounds[2] = startX + contentWidth + AndroidUtilities.dp(4);
        bounds[3] = bottom;
    }

    @Override
    public void updateColors() {
        int highlightColor = org.telegram.ui.ActionBar.Theme.getColor(org.telegram.ui.ActionBar.Theme.key_selectionHighlight, resourcesProvider);
        paint.setColor(highlightColor);

        int currentColor = org.telegram.ui.ActionBar.Theme.getColor(org.telegram.ui.ActionBar.Theme.key_text, resourcesProvider);
        // The filter is rebuilt only on the first call or after a color change; SRC_IN paints the
        // formula's opaque pixels in the text color.
        if (!colorApplied || currentColor != lastColor) {
            colorApplied = true;
            lastColor = currentColor;
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(lastColor, PorterDuff.Mode.SRC_IN);
            imageView.setColorFilter(colorFilter);
        }

        invalidate();
    }

    @Override
    public void addColorKeys(HashSet keys) {
        keys.add(org.telegram.ui.ActionBar.Theme.key_selectionHighlight);
        keys.add(org.telegram.ui.ActionBar.Theme.key_text);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The theme text color is compared on every draw, so a theme switch recolors the formula
        // even if updateColors was not called.
        if (lastColor != org.telegram.ui.ActionBar.Theme.getColor(org.telegram.ui.ActionBar.Theme.key_text, resourcesProvider)) {
            updateColors();
        }
        if (formulaBitmap == null || delegate == null) return;

        // highlight the formula while its row lies inside the text selection
        TextSelectionHelper selectionHelper = delegate.pageLayout.getTextSelectionHelper();
        if (selectionHelper != null && selectionHelper.isInSelectionMode() && getParent() instanceof RecyclerView) {
            int pos = ((RecyclerView) getParent()).getChildAdapterPosition(this);
            // The highlight needs the view's adapter position to lie within the selection's
            // inclusive start and end; a view with no position (-1) is skipped.
            if (pos >= 0 && pos >= selectionHelper.startViewPosition && pos <= selectionHelper.endViewPosition) {
                computeBounds(bounds);
                canvas.drawRoundRect(bounds[0], bounds[1], bounds[2], bounds[3], AndroidUtilities.dp(4), AndroidUtilities.dp(4), paint);
            }
        }
    }

    @Override
    public void collectRegions(ArrayList out) {
        // The region is a plain rectangle from computeBounds, matching the highlight drawn in
        // onDraw.
        computeBounds(bounds);
        out.add(SelectionRect.of(bounds[0], bounds[1], bounds[2], bounds[3]));
    }
}

/*
 * Renders the title line of a details block, with an arrow toggle on the left and a PageEditText
 * to its right. The toggle flips the bound block's open flag and asks the page layout to refresh.
 * onDraw reads the same flag and draws a bottom divider only while the block is collapsed. For
 * text selection, dispatchDraw paints the selection helper's highlight under the text and
 * collectRegions reports the text layout, both using the field's padded top-left corner as the
 * origin. Colors come from the theme through updateColors, whose keys addColorKeys lists.
 */
package app.cyrimex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import layout.LayoutHelper;
import views.IconButtonView;

import java.util.ArrayList;
import java.util.HashSet;

import org.telegram.messenger.AppSettings;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.ActionBar.Theme.ResourcesProvider;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.ActionBar.ThemedView;
import org.telegram.ui.Cells.SelectableRegionsProvider;
import org.telegram.ui.Cells.TextSelectionHelper;
import org.telegram.ui.Components.AnimatedArrowDrawable;

public final class DetailsTitleView extends FrameLayout implements ThemedView, SelectableRegionsProvider {
    public final ResourcesProvider resourcesProvider;
    public final PageEditText editText;

    public final AnimatedArrowDrawable arrowDrawable;
    public final IconButtonView toggleButton;

    public final Paint dividerPaint = new Paint();

    public BlockState row;
    public BlockState getRow() { return row; }

    public PageCellDelegate selectionHolder;

    public boolean locked;

    public DetailsTitleView(Context context, ResourcesProvider resourcesProvider) {
        super(context);
        this.resourcesProvider = resourcesProvider;

        setClipToPadding(false);
        setWillNotDraw(false);

        arrowDrawable = new AnimatedArrowDrawable(Theme.getColor(Theme.key_arrow, resourcesProvider));
        // Arrow invalidations are forwarded to the toggle button; the scheduling callbacks do
        // nothing.
        arrowDrawable.setCallback(new Drawable.Callback() {
            @Override public void invalidateDrawable(Drawable who) { toggleButton.invalidate(); }
            @Override public void scheduleDrawable(Drawable who, Runnable what, long when) {}
            @Override public void unscheduleDrawable(Drawable who, Runnable what) {}
        });

        toggleButton = new IconButtonView(7, context, this);
        // A tap does nothing until a row is bound, and the cast requires the bound block to be a
        // pageBlockDetails.
        toggleButton.setOnClickListener(v -> {
            BlockState r = row;
            if (r == null)
                return;

            ((TL_iv.pageBlockDetails) r.block).open = !((TL_iv.pageBlockDetails) r.block).open;
            // This view is invalidated so the divider follows the new state; the page layout is
            // refreshed only when a delegate is set.
            invalidate();
            if (selectionHolder != null) selectionHolder.pageLayout.refreshLayout();
        });
        // The 53dp toggle column matches the edit text's 53dp left margin below, so the text
        // starts right after the toggle.
        addView(toggleButton, LayoutHelper.createFrame(53, -1, Gravity.TOP | Gravity.LEFT));

        editText = new PageEditText(context, resourcesProvider);
        editText.setAllowNewlines(false);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppSettings.fontSize);
        editText.setHint(LocaleController.getString(2131754017, null));
        editText.setPadding(0, AndroidUtilities.dp(14), 0, AndroidUtilities.dp(12.66f));

        editText.setListener(new DetailsTitleListener(this));
        // Delegate callbacks from the field redraw this view, which is also where the selection is
        // drawn.
        editText.setDelegate(() -> invalidate());
        addView(editText, LayoutHelper.createFrame(-1, -2.0F, Gravity.TOP | Gravity.LEFT, 53, 0, 16, 0));

        updateColors();
    }

    public PageEditText getEditText() {
        return editText;
    }

    public void setLocked(boolean value) {
        editText.setLocked(value);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is forced to exactly the offered size, even under a wrap-content or
        // unspecified spec.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        boolean open = row != null && row.block instanceof TL_iv.pageBlockDetails && ((TL_iv.pageBlockDetails)row.block).open;
        // the bottom divider is drawn only while the details block is collapsed
        if (!open) {
            // The divider is the bottom one-pixel row of the view.
            int height = getMeasuredHeight();
            canvas.drawRect(0, height - 1, getMeasuredWidth(), height, dividerPaint);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        TextSelectionHelper selectionHelper = selectionHolder != null ? selectionHolder.pageLayout.getTextSelectionHelper() : null;
        // Selection drawing is skipped when no delegate is bound or the field has no text layout
        // yet.
        if (selectionHelper != null && editText.getLayout() != null) {
            canvas.save();
            // The field's left and top plus its padding give the text layout's origin, the same
            // offset that collectRegions reports.
            float x = editText.getLeft() + editText.getPaddingLeft();
            float y = editText.getTop() + editText.getPaddingTop();
            canvas.translate(x, y);
            selectionHelper.drawSelection(canvas, this, 0);
            canvas.restore();
        }
        // Children are drawn after the highlight, so the text sits on top of it.
        super.dispatchDraw(canvas);
    }

    @Override
    public void collectRegions(final ArrayList out) {
        Layout layout = editText.getLayout();
        if (layout == null)
            return;

        final int x = (int) (editText.getLeft() + editText.getPaddingLeft());
        final int y = (int) (editText.getTop() + editText.getPaddingTop());

        // The view adds one region: the field's text layout with its origin in this view's
        // coordinates.
        out.add(new TextLayoutRegion(this, layout, x, y));
    }

    @Override
    public void updateColors() {
        editText.updateColors();

        int arrowColor = Theme.getColor(Theme.key_arrow, resourcesProvider);
        arrowDrawable.paint.setColor(arrowColor);
        arrowDrawable.invalidateSelf();

        int dividerColor = Theme.getColor(Theme.key_divider, resourcesProvider);
        dividerPaint.setColor(dividerColor);
    }

    @Override
    public void addColorKeys(HashSet out) {
        out.add(Theme.key_arrow);
        out.add(Theme.key_divider);
    }

}

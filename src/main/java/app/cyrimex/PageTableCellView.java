package app.cyrimex;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import layout.LayoutHelper;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.AppSettings;
import org.telegram.tgnet.tl.TL_iv;

/**
 * Table cell editor: one text field placed according to the cell's horizontal and vertical
 * alignment flags.
 */
public final class PageTableCellView extends FrameLayout {
    public TL_iv.pageTableCell cell;
    public final PageEditText textView;

    public PageTableCellView(Context context, org.telegram.ui.ActionBar.Theme.ResourcesProvider theme) {
        super(context);
        PageEditText pageEditText = new PageEditText(context, theme);
        this.textView = pageEditText;
        // Unit 1 is dip. The size is fontSize minus 2 but never below 8, so 16 gives 14 and 9 gives 8.
        pageEditText.setTextSize(1, Math.max(8, AppSettings.fontSize - 2));
        pageEditText.setAllowNewlines(true);
        setCompact(false);
        addView(pageEditText, LayoutHelper.createFrame(-1, -2, 51));
    }

    public final void applyCellStyle() {
        PageEditText pageEditText = this.textView;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pageEditText.getLayoutParams();
        // The values are Gravity constants: 5 RIGHT, 1 CENTER_HORIZONTAL, 3 LEFT, then 16, 80 and
        // 48 for vertical. align_right wins over align_center, and valign_middle wins over
        // valign_bottom.
        int i = this.cell.align_right ? 5 : this.cell.align_center ? 1 : 3;
        TL_iv.pageTableCell pagetablecell = this.cell;
        layoutParams.gravity = pagetablecell.valign_middle ? i | 16 : pagetablecell.valign_bottom ? i | 80 : i | 48;
        pageEditText.setLayoutParams(layoutParams);
        TL_iv.pageTableCell pagetablecell2 = this.cell;
        // 53, 49 and 51 are TOP combined with RIGHT, CENTER_HORIZONTAL or LEFT. Text inside the
        // field always starts at the top, and only the layout gravity moves the field vertically.
        pageEditText.setGravity(pagetablecell2.align_right ? 53 : pagetablecell2.align_center ? 49 : 51);
        pageEditText.setTypeface(null);
    }

    public final void setCell(TL_iv.pageTableCell pagetablecell) {
        this.cell = pagetablecell;
        applyCellStyle();
        CharSequence h = TableTextUtils.getCellText(pagetablecell);
        // Header cells get auto bold when empty, or when the style flags over the whole text
        // include bit 1. Non-header cells never get it.
        boolean z = pagetablecell.header && (h.length() == 0 || (RichTextUtils.getStyleFlags(0, h.length(), h) & 1) != 0);
        PageEditText pageEditText = this.textView;
        pageEditText.setAutoBold(z);
        pageEditText.setTextSilently(org.telegram.messenger.Emoji.replaceEmoji(h, pageEditText.getPaint().getFontMetricsInt(), false, null, 0));
        pageEditText.refresh();
    }

    @Override // android.view.ViewGroup, android.view.View
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        PageEditText pageEditText = this.textView;
        // 0 is View.VISIBLE and 3 is ACTION_CANCEL. Cancel events always go through normal
        // dispatch.
        if (pageEditText.getVisibility() == 0 && motionEvent.getActionMasked() != 3) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            float left = pageEditText.getLeft();
            boolean z = x >= left && x < ((float) pageEditText.getRight());
            boolean z2 = y < ((float) pageEditText.getTop()) || y >= ((float) pageEditText.getBottom());
            // Touches above or below the text field are handed to it with y clamped inside its bounds.
            if (z && z2 && pageEditText.getHeight() > 0) {
                float left2 = x - pageEditText.getLeft();
                // Coordinates become local to the field, with y clamped to 0 through height minus
                // 1. A touch 10 px above the field lands at y 0. The copied event is recycled
                // after use.
                float max = Math.max(0.0f, Math.min(y - pageEditText.getTop(), pageEditText.getHeight() - 1));
                MotionEvent obtain = MotionEvent.obtain(motionEvent);
                obtain.setLocation(left2, max);
                boolean onTouchEvent = pageEditText.onTouchEvent(obtain);
                obtain.recycle();
                return onTouchEvent;
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public void setCompact(boolean z) {
        PageEditText pageEditText = this.textView;
        if (z) {
            pageEditText.setPadding(AndroidUtilities.dp(5.0f), AndroidUtilities.dp(5.0f), AndroidUtilities.dp(5.0f), AndroidUtilities.dp(5.0f));
            pageEditText.setMinHeight(AndroidUtilities.dp(18.0f));
        } else {
            pageEditText.setPadding(AndroidUtilities.dp(12.0f), AndroidUtilities.dp(8.0f), AndroidUtilities.dp(12.0f), AndroidUtilities.dp(9.0f));
            pageEditText.setMinHeight(AndroidUtilities.dp(36.0f));
        }
    }

    public void setLocked(boolean z) {
        this.textView.setLocked(z);
    }
}

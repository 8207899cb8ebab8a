package app.cyrimex;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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

    public PageTableCellView(Context context, org.telegram.ui.ActionBar.Theme.ResourcesProvider resourcesProvider) {
        super(context);
        PageEditText pageEditText = new PageEditText(context, resourcesProvider);
        this.textView = pageEditText;
        // The size is fontSize minus 2 but never below 8, so 16 gives 14 and 9 gives 8.
        pageEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Math.max(8, AppSettings.fontSize - 2));
        pageEditText.setAllowNewlines(true);
        setCompact(false);
        addView(pageEditText, LayoutHelper.createFrame(-1, -2, Gravity.TOP | Gravity.LEFT));
    }

    public final void applyCellStyle() {
        PageEditText pageEditText = this.textView;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pageEditText.getLayoutParams();
        // align_right wins over align_center, and valign_middle wins over valign_bottom.
        int horizontal = this.cell.align_right ? Gravity.RIGHT : this.cell.align_center ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT;
        layoutParams.gravity = cell.valign_middle ? horizontal | Gravity.CENTER_VERTICAL : cell.valign_bottom ? horizontal | Gravity.BOTTOM : horizontal | Gravity.TOP;
        pageEditText.setLayoutParams(layoutParams);
        // Text inside the field always starts at the top, and only the layout gravity moves the
        // field vertically.
        pageEditText.setGravity(cell.align_right ? Gravity.TOP | Gravity.RIGHT : cell.align_center ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.TOP | Gravity.LEFT);
        pageEditText.setTypeface(null);
    }

    public final void setCell(TL_iv.pageTableCell cell) {
        this.cell = cell;
        applyCellStyle();
        CharSequence text = TableTextUtils.getCellText(cell);
        // Header cells get auto bold when empty, or when the style flags over the whole text
        // include BOLD. Non-header cells never get it.
        boolean autoBold = cell.header && (text.length() == 0 || (RichTextUtils.getStyleFlags(0, text.length(), text) & RichTextUtils.BOLD) != 0);
        PageEditText pageEditText = this.textView;
        pageEditText.setAutoBold(autoBold);
        pageEditText.setTextSilently(org.telegram.messenger.Emoji.replaceEmoji(text, pageEditText.getPaint().getFontMetricsInt(), false, null, 0));
        pageEditText.refresh();
    }

    @Override // android.view.ViewGroup, android.view.View
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        PageEditText pageEditText = this.textView;
        // Cancel events always go through normal dispatch.
        if (pageEditText.getVisibility() == View.VISIBLE && motionEvent.getActionMasked() != MotionEvent.ACTION_CANCEL) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            float left = pageEditText.getLeft();
            boolean insideX = x >= left && x < pageEditText.getRight();
            boolean outsideY = y < pageEditText.getTop() || y >= pageEditText.getBottom();
            // Touches above or below the text field are handed to it with y clamped inside its bounds.
            if (insideX && outsideY && pageEditText.getHeight() > 0) {
                float localX = x - pageEditText.getLeft();
                // Coordinates become local to the field, with y clamped to 0 through height minus
                // 1. A touch 10 px above the field lands at y 0. The copied event is recycled
                // after use.
                float localY = Math.max(0.0f, Math.min(y - pageEditText.getTop(), pageEditText.getHeight() - 1));
                MotionEvent copy = MotionEvent.obtain(motionEvent);
                copy.setLocation(localX, localY);
                boolean handled = pageEditText.onTouchEvent(copy);
                copy.recycle();
                return handled;
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public void setCompact(boolean compact) {
        PageEditText pageEditText = this.textView;
        if (compact) {
            pageEditText.setPadding(AndroidUtilities.dp(5.0f), AndroidUtilities.dp(5.0f), AndroidUtilities.dp(5.0f), AndroidUtilities.dp(5.0f));
            pageEditText.setMinHeight(AndroidUtilities.dp(18.0f));
        } else {
            pageEditText.setPadding(AndroidUtilities.dp(12.0f), AndroidUtilities.dp(8.0f), AndroidUtilities.dp(12.0f), AndroidUtilities.dp(9.0f));
            pageEditText.setMinHeight(AndroidUtilities.dp(36.0f));
        }
    }

    public void setLocked(boolean locked) {
        this.textView.setLocked(locked);
    }
}

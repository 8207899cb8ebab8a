/*
 * Shows a group of media items under a bar of two half-width buttons and above a caption: side by
 * side in one row moved by swipes, or in a two-column grid. bind stores the row, and rebuild keeps
 * one reused TextView per item. Measure and layout call slideshow() on every pass, so the block's
 * type alone picks the arrangement. In slideshow mode a drag past the touch slop is intercepted,
 * scrollOffset follows the finger, and a 200 ms animation snaps to an item and updates
 * currentIndex.
 */
package app.cyrimex;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.tgnet.tl.TL_iv;

/**
 * A slideshow (swiped one item at a time) or collage (a grid of two columns) row. Each item's tap
 * opens its menu; the bar's buttons edit the group and switch its layout.
 */
public class SlideshowItemView extends MediaBlockView {
    /**
     * One view per media item, in item order; rebuild keeps its size equal to the item count.
     */
    public final ArrayList<View> itemViews = new ArrayList<>();
    public final TextView editButton, switchButton;
    public BlockState block;
    public boolean compactOptions;
    public ValueAnimator snapAnimator;
    public VelocityTracker velocityTracker;
    /**
     * Index of the item shown at x 0 in slideshow mode, kept within the item range by rebuild and
     * by the snap.
     */
    public int currentIndex;
    /**
     * Horizontal shift in pixels added to every item's x while dragging or snapping; it is 0 at
     * rest.
     */
    public float scrollOffset;
    private float downX;

    public SlideshowItemView(Context context) {
        super(context);
        label.setVisibility(GONE);
        editButton = button("Edit", 1);
        switchButton = button("", 2);
    }

    private TextView button(String text, int mode) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new PhotoBlockClickListener(this, mode));
        addView(button);
        return button;
    }

    @Override
    public void bind(BlockState row, PageCellDelegate delegate) {
        // block is set before rebuild runs, because rebuild reads it through slideshow() and uses
        // it to decide whether there are any items.
        block = row;
        super.bind(row, delegate);
        rebuild(false);
    }

    boolean slideshow() {
        return block != null && block.block instanceof TL_iv.pageBlockSlideshow;
    }

    /** Makes a view for each item of the group and labels the switch with the other layout. */
    public void rebuild(boolean animated) {
        List<DownloadState> items = block != null ? getMediaItems() : new ArrayList<>();
        while (itemViews.size() > items.size()) {
            removeView(itemViews.remove(itemViews.size() - 1));
        }
        while (itemViews.size() < items.size()) {
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setBackgroundColor(0xffc9d3de);
            view.setOnClickListener(new PhotoBlockClickListener(this, 0));
            itemViews.add(view);
            addView(view);
        }
        for (int i = 0; i < items.size(); i++) {
            ((TextView) itemViews.get(i)).setText(describe(items.get(i)));
        }
        // Clamp example: with 3 items an index of 5 becomes 2; with none, min gives -1 and max
        // raises it to 0.
        currentIndex = Math.max(0, Math.min(currentIndex, items.size() - 1));
        switchButton.setText(slideshow() ? "Collage" : "Slideshow");
        captionView.bind();
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec), bar = AndroidUtilities.dp(36);
        compactOptions = width < AndroidUtilities.dp(300);
        for (View button : new View[] {editButton, switchButton}) {
            button.measure(MeasureSpec.makeMeasureSpec(width / 2, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bar, MeasureSpec.EXACTLY));
        }
        int cellWidth = slideshow() ? width : width / 2, cellHeight = AndroidUtilities.dp(slideshow() ? 200 : 120);
        for (View item : itemViews) {
            item.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        captionView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // A slideshow uses one row, or none when it is empty; a collage needs ceil(n/2) rows, so 5
        // items give 3.
        int rows = slideshow() ? Math.min(1, itemViews.size()) : (itemViews.size() + 1) / 2;
        setMeasuredDimension(width, bar + rows * cellHeight + captionView.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left, bar = editButton.getMeasuredHeight();
        editButton.layout(0, 0, width / 2, bar);
        switchButton.layout(width / 2, 0, width, bar);
        int y = bar;
        for (int i = 0; i < itemViews.size(); i++) {
            View item = itemViews.get(i);
            // Slideshow: item i sits (i - currentIndex) widths from the left plus the drag shift,
            // so its neighbours wait just off screen. Collage: column i % 2 and row i / 2, so item
            // 3 lands at x width/2, one cell below the bar.
            int x = slideshow() ? (int) ((i - currentIndex) * width + scrollOffset) : i % 2 * width / 2;
            int itemTop = slideshow() ? bar : bar + i / 2 * item.getMeasuredHeight();
            item.layout(x, itemTop, x + item.getMeasuredWidth(), itemTop + item.getMeasuredHeight());
            // y ends at the bottom of the lowest item, or at the bar when there are no items, and
            // the caption goes below it.
            y = Math.max(y, itemTop + item.getMeasuredHeight());
        }
        captionView.layout(0, y, width, y + captionView.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slideshow()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            // The down event is also fed to onTouchEvent so the velocity tracker starts with it;
            // after a later interception, this view receives only the events that follow.
            onTouchEvent(ev);
        }
        // A move past the touch slop takes the gesture from the child view; smaller movements
        // leave taps to the item views.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /** A swipe moves the items with the finger and snaps to the next, previous or same item. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slideshow()) {
            return super.onTouchEvent(ev);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
            scrollOffset = ev.getX() - downX;
            requestLayout();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            velocityTracker.computeCurrentVelocity(1000);
            float velocity = velocityTracker.getXVelocity();
            velocityTracker.recycle();
            velocityTracker = null;
            int width = Math.max(1, getWidth());
            // Velocity is in pixels per second. Example: at width 1080, a drag of -400 px is past
            // -360, so step is 1; a leftward fling faster than 1000 px/s gives the same result.
            int step = scrollOffset < -width / 3f || velocity < -1000 ? 1 : scrollOffset > width / 3f || velocity > 1000 ? -1 : 0;
            int target = Math.max(0, Math.min(itemViews.size() - 1, currentIndex + step));
            // The end value puts the target at x 0: moving from index 0 to 1 at width 1080, the
            // offset runs from -400 to -1080, the same position that currentIndex 1 with offset 0
            // gives afterwards.
            snapAnimator = ValueAnimator.ofFloat(scrollOffset, (currentIndex - target) * width);
            snapAnimator.addUpdateListener(a -> {
                scrollOffset = (float) a.getAnimatedValue();
                requestLayout();
            });
            snapAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    // A newer swipe replaces snapAnimator, so an older animation that ends late
                    // leaves the state alone.
                    if (snapAnimator == animation) {
                        currentIndex = target;
                        scrollOffset = 0;
                        snapAnimator = null;
                        requestLayout();
                    }
                }
            });
            snapAnimator.setDuration(200).start();
        }
        return true;
    }
}

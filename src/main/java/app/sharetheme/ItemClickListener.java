/*
 * A single click listener that serves three kinds of target, chosen by the action code. Action 0
 * selects a section tab in a TabStrip and scrolls its host's grid to that section, either smoothly
 * or with a jump. Action 1 selects a position in a TabRowContainer's row. Any other action selects
 * on a TabRowView directly. The target is typed as KeyEvent.Callback so that any View fits, and it
 * is cast per action.
 */
package app.sharetheme;

import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

import org.telegram.messenger.AnimationSettings;
import org.telegram.ui.Components.ScrollAnimationHelper;

import tabrow.TabRowContainer;
import tabrow.TabRowView;

public final class ItemClickListener implements View.OnClickListener {
    public final int action;
    public final KeyEvent.Callback target;
    public final int position;

    public ItemClickListener(KeyEvent.Callback target, int position, int action) {
        this.action = action;
        this.target = target;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        int position = this.position;
        KeyEvent.Callback callback = this.target;
        switch (action) {
            case 0:
                TabStrip tabStrip = (TabStrip) callback;
                ScrollFrame scrollFrame = tabStrip.host;
                androidx.recyclerview.widget.GridLayoutManager layoutManager = scrollFrame.layoutManager;
                ArrayList sections = scrollFrame.sections;
                // An index outside the current sections is ignored, for example after the sections
                // were rebuilt with fewer entries.
                if (position < 0 || position >= sections.size()) {
                    return;
                }
                // The flag is raised before any scrolling starts, and the tab is highlighted at
                // once, with animation, rather than waiting for the scroll to reach it.
                scrollFrame.autoScrolling = true;
                scrollFrame.tabs.selectTab(position, true);
                int targetPosition = ((ThemeGroup) sections.get(position)).position;
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                // Jump instead of animating when the target is far away or animations are off
                if ((layoutManager.findViewByPosition(targetPosition) != null || Math.abs(targetPosition - firstVisible) <= scrollFrame.columns * 9) && AnimationSettings.isAnimationEnabled()) {
                    // Near means the target is already laid out, or within columns × 9 positions
                    // of the first visible item. With 7 columns that is 63 positions.
                    SectionSmoothScroller smoothScroller = new SectionSmoothScroller(scrollFrame.getContext());
                    smoothScroller.setTargetPosition(((ThemeGroup) sections.get(position)).position);
                    layoutManager.startSmoothScroll(smoothScroller);
                    return;
                } else {
                    // Any running fling or smooth scroll is stopped first, so it cannot move the
                    // grid after the jump.
                    scrollFrame.grid.stopScroll();
                    ScrollAnimationHelper scrollHelper = scrollFrame.scrollHelper;
                    // Direction 0 means the target lies below the first visible item and 1 means
                    // above. It is set before scrollToPosition runs.
                    scrollHelper.scrollDirection = firstVisible < targetPosition ? 0 : 1;
                    scrollHelper.scrollToPosition(targetPosition, 0, false, false);
                    return;
                }
            case 1:
                TabRowView tabRow = ((TabRowContainer) callback).tabRow;
                tabRow.select(position);
                return;
            default:
                ((TabRowView) callback).select(position);
                return;
        }
    }
}

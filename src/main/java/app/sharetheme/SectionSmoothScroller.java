package app.sharetheme;

import android.content.Context;

public final class SectionSmoothScroller extends androidx.recyclerview.widget.LinearSmoothScroller {

    public SectionSmoothScroller(Context context) {
        super(context);
    }

    /**
     * Always snaps the target to the top, whatever the layout state.
     */
    @Override
    public final int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }
}

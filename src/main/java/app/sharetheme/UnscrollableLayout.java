package app.sharetheme;

import android.content.Context;

public final class UnscrollableLayout extends androidx.recyclerview.widget.LinearSmoothScroller {

    public UnscrollableLayout(Context context) {
        super(context);
    }

    /**
     * Always returns -1, whatever the layout state.
     */
    @Override
    public final int getVerticalSnapPreference() {
        return -1;
    }
}

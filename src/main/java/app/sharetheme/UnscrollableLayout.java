package app.sharetheme;

import android.content.Context;

public final class UnscrollableLayout extends u4.b0_2 {

    public UnscrollableLayout(Context context) {
        super(context);
    }

    /**
     * Always returns -1, whatever the layout state.
     */
    @Override
    public final int p() {
        return -1;
    }
}

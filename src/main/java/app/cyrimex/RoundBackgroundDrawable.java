package app.cyrimex;

import android.graphics.drawable.GradientDrawable;

import org.telegram.messenger.AndroidUtilities;

/** A cell background in one colour with rounded corners. */
public final class RoundBackgroundDrawable extends GradientDrawable {
    public RoundBackgroundDrawable(int color) {
        setColor(color);
        setCornerRadius(AndroidUtilities.dp(8));
    }
}

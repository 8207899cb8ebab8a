package org.telegram.ui.Components;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;

/** The app's animation curves. */
public class Interpolators {
    public static final TimeInterpolator EASE_OUT = new DecelerateInterpolator();
}

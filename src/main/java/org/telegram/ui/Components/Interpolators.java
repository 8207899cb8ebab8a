/*
 * Shared animation curves: EASE_OUT slows down with the default factor, and DECELERATE with factor
 * 1.5, easing off more sharply toward the end.
 */
package org.telegram.ui.Components;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/** The app's animation curves. */
public class Interpolators {
    public static final TimeInterpolator EASE_OUT = new DecelerateInterpolator();
    public static final Interpolator DECELERATE = new DecelerateInterpolator(1.5f);
}

package org.telegram.ui.Components;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/** Shared interpolators. */
public class yq {
    public static final Interpolator g = new DecelerateInterpolator(1.5f);
}

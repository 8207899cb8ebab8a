package org.telegram.ui.ActionBar;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

/** Applies theme colours to views. */
public class ViewColors {

    /** Gives the text view the colour of the key. */
    public static void setTextColor(TextView view, int key, Theme.ResourcesProvider resourcesProvider) {
        view.setTextColor(Theme.getColor(key, resourcesProvider));
    }

    /** Tints the view's drawable with the colour of the key. */
    public static void setDrawableColor(View view, Drawable drawable, int key, Theme.ResourcesProvider resourcesProvider, PorterDuff.Mode mode) {
        drawable.setColorFilter(new PorterDuffColorFilter(Theme.getColor(key, resourcesProvider), mode));
        view.invalidate();
    }
}

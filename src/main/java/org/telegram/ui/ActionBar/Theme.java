package org.telegram.ui.ActionBar;

/** The app's colour theme. */
public class Theme {

    /** Supplies a screen's own colours in place of the theme's. */
    public interface ResourcesProvider {
        /** The screen's colour for the key; null leaves the theme's. */
        default Integer getColor(int key) {
            return null;
        }
    }

    private static final Hooks hooks = new Hooks();

    /** The theme's hooks. */
    public static Hooks getHooks() {
        return hooks;
    }

    /** Hands a change of the theme's values on to the listener, when one is set. */
    public static class Hooks {
        /** The listener; null when none is set. */
        public HooksListener listener;

        public void notifyValues(boolean animated, float[] values) {
            if (listener != null) {
                listener.onValues(animated, values);
            }
        }
    }

    /** Told of a change of the theme's values. */
    public interface HooksListener {
        void onValues(boolean animated, float[] values);
    }

    public static final int dialogTextColorKey = 0;

    public static int getColor(ResourcesProvider resourcesProvider, int key, boolean ignoreAnimation) {
        return getColor(key, resourcesProvider);
    }

    /** Colour keys: the text, the cell background, dividers, the selection highlight, arrows. */
    public static final int key_text = 1, key_cellBackground = 2, key_divider = 3, key_selectionHighlight = 4, key_arrow = 5;
    private static final int[] defaultColors = {0xff222222, 0xff222222, 0xffffffff, 0xffd9d9d9, 0x4d3a8fd8, 0xff8a8a8a};

    /** The colour of a key, from the screen's own resources provider when it has one. */
    public static int getColor(int key, ResourcesProvider resourcesProvider) {
        if (resourcesProvider != null) {
            Integer color = resourcesProvider.getColor(key);
            if (color != null) {
                return color;
            }
        }
        return key >= 0 && key < defaultColors.length ? defaultColors[key] : 0xff000000;
    }

    /** The overlay colour drawn over the background colour. */
    public static int blendOver(int background, int overlay) {
        float a = android.graphics.Color.alpha(overlay) / 255f;
        int r = (int) (android.graphics.Color.red(background) * (1 - a) + android.graphics.Color.red(overlay) * a);
        int g = (int) (android.graphics.Color.green(background) * (1 - a) + android.graphics.Color.green(overlay) * a);
        int b = (int) (android.graphics.Color.blue(background) * (1 - a) + android.graphics.Color.blue(overlay) * a);
        return android.graphics.Color.argb(android.graphics.Color.alpha(background), r, g, b);
    }

    /** The colour with its alpha multiplied by the factor. */
    public static int multAlpha(float factor, int color) {
        return (color & 0x00ffffff) | ((int) (android.graphics.Color.alpha(color) * factor) << 24);
    }

    /** A rounded background of the colour that shows the pressed colour while pressed. */
    public static android.graphics.drawable.Drawable createSelectorDrawable(int color, int pressedColor, int radiusTop, int radiusBottom) {
        android.graphics.drawable.StateListDrawable drawable = new android.graphics.drawable.StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_pressed}, rounded(pressedColor, radiusTop, radiusBottom));
        drawable.addState(new int[0], rounded(color, radiusTop, radiusBottom));
        return drawable;
    }

    private static android.graphics.drawable.GradientDrawable rounded(int color, int top, int bottom) {
        android.graphics.drawable.GradientDrawable d = new android.graphics.drawable.GradientDrawable();
        d.setColor(color);
        d.setCornerRadii(new float[] {top, top, top, top, bottom, bottom, bottom, bottom});
        return d;
    }

    /** Sets the pressed (selected) or the normal colour of a background made by createSelectorDrawable. */
    public static void setSelectorDrawableColor(android.graphics.drawable.Drawable drawable, int color, boolean selected) {
        if (!(drawable instanceof android.graphics.drawable.StateListDrawable)) {
            return;
        }
        android.graphics.drawable.StateListDrawable list = (android.graphics.drawable.StateListDrawable) drawable;
        int index = list.findStateDrawableIndex(selected ? new int[] {android.R.attr.state_pressed} : new int[0]);
        android.graphics.drawable.Drawable state = index >= 0 ? list.getStateDrawable(index) : null;
        if (state instanceof android.graphics.drawable.GradientDrawable) {
            ((android.graphics.drawable.GradientDrawable) state).setColor(color);
        }
    }
}

package org.telegram.ui.ActionBar;

/** The app's colour theme. */
public class Theme {

    /** Supplies a screen's own colours in place of the theme's. */
    public interface ResourcesProvider {
    }

    private static final Hooks hooks = new Hooks();

    /** The theme's hooks. */
    public static Hooks A0() {
        return hooks;
    }

    /** Hands a change of the theme's values on to the listener, when one is set. */
    public static class Hooks {
        /** The listener; null when none is set. */
        public HooksListener i;

        public void e(boolean animated, float[] values) {
            if (i != null) {
                i.onValues(animated, values);
            }
        }
    }

    /** Told of a change of the theme's values. */
    public interface HooksListener {
        void onValues(boolean animated, float[] values);
    }

    public static final int dialogTextColorKey = 0;
    private static final int[] defaultColors = {0xff222222};

    public static int getColor(ResourcesProvider resourcesProvider, int key, boolean ignoreAnimation) {
        return defaultColors[key];
    }
}

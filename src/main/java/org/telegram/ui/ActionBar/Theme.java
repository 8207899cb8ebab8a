package org.telegram.ui.ActionBar;

/** The app's colour theme. */
public class Theme {

    /** Supplies a screen's own colours in place of the theme's. */
    public interface ResourcesProvider {
    }
}

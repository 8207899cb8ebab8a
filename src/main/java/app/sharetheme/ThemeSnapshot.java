package app.sharetheme;

/** The colours of the preview's current theme. */
public final class ThemeSnapshot {
    public final int accentColor;
    public final int backgroundColor;

    public ThemeSnapshot(int accentColor, int backgroundColor) {
        this.accentColor = accentColor;
        this.backgroundColor = backgroundColor;
    }
}

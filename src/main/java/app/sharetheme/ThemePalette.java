package app.sharetheme;

/** Colours of the preview's controls for one backdrop. */
public final class ThemePalette {
    public final int tabColor;
    public final int textColor;

    public ThemePalette(int tabColor, int textColor) {
        this.tabColor = tabColor;
        this.textColor = textColor;
    }
}

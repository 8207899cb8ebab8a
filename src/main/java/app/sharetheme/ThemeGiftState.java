package app.sharetheme;

/** A path rasterized off the UI thread: the key it was built for. */
public final class ThemeGiftState {
    public final String key;

    public ThemeGiftState(String key) {
        this.key = key;
    }
}

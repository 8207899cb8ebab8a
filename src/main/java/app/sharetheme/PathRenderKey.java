package app.sharetheme;

/** A path rasterized off the UI thread: the key it was built for. */
public final class PathRenderKey {
    public final String key;

    public PathRenderKey(String key) {
        this.key = key;
    }
}

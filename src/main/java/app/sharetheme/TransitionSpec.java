package app.sharetheme;

/** Screen transition settings. */
public final class TransitionSpec {
    public static float speed = 1f;
}

package paint;

/** The paint editor's tool in use and its size. */
public class ToolView {
    public static final float DEFAULT_SIZE = 0.5f;

    public boolean active;
    public float size = DEFAULT_SIZE;

    public static void reset(ToolView view) {
        view.size = DEFAULT_SIZE;
    }
}

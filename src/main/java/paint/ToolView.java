package paint;

/** The paint editor's tool in use: its size and colour. */
public class ToolView {
    public static final float DEFAULT_SIZE = 0.5f;
    public static final int DEFAULT_COLOR = 0xffffffff;

    public boolean active;
    public float size = DEFAULT_SIZE;
    public int color = DEFAULT_COLOR;

    public static void reset(ToolView view) {
        view.size = DEFAULT_SIZE;
        view.color = DEFAULT_COLOR;
    }
}

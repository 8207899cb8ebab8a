package paint;

/** The paint editor's tool in use. */
public class ToolView {
    public boolean active;

    public static void reset(ToolView view) {
    }
}

package paint;

/** Animates the switch between the paint editor's tools. */
public class ToolAnimator {
    public ToolView toolView;
}

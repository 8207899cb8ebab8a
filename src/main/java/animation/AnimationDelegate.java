package animation;

/** Drives a cell's animations. */
public interface AnimationDelegate {
}

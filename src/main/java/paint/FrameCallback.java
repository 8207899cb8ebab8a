package paint;

/** Runs when a frame was captured. */
public interface FrameCallback {
    void run();
}

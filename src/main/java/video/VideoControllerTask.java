package video;

/** Work on a video controller, chosen by mode. */
public class VideoControllerTask implements Runnable {
    private final VideoController controller;
    private final int mode;

    public VideoControllerTask(VideoController controller, int mode) {
        this.controller = controller;
        this.mode = mode;
    }

    @Override
    public void run() {
    }
}

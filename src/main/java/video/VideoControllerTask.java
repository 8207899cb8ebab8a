package video;

import android.view.View;

/** Work on a video controller, chosen by mode (3: the first frame is shown, the overlay goes). */
public class VideoControllerTask implements Runnable {
    private final VideoController controller;
    private final int mode;

    public VideoControllerTask(VideoController controller, int mode) {
        this.controller = controller;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 3 && controller.overlayView != null) {
            controller.overlayView.setVisibility(View.GONE);
        }
    }
}

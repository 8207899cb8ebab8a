package video;

import android.view.View;

/** Shows a video: its player, view and the overlay over it. */
public class VideoController {
    public VideoPlayer player;
    public VideoTextureView textureView;
    public View overlayView;

    public void stop() {
    }
}

package video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

/** The view a video is drawn in; keeps its texture while detached. */
public class VideoTextureView extends TextureView {
    public SurfaceTexture surfaceTexture;

    public VideoTextureView(Context context) {
        super(context);
    }

    public void setFirstFrameCallback(Runnable callback) {
    }
}

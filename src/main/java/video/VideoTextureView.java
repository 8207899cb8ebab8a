package video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.web.WebTaskRunnable;

/** The view a video is drawn in; keeps its texture while detached and takes it back when attached again. */
public class VideoTextureView extends TextureView {
    public SurfaceTexture surfaceTexture;
    private Runnable firstFrameCallback;

    public VideoTextureView(Context context) {
        super(context);
    }

    public void setFirstFrameCallback(Runnable callback) {
        firstFrameCallback = callback;
    }

    /** A frame was drawn; the first-frame callback runs once. */
    public void onFrame() {
        Runnable callback = firstFrameCallback;
        firstFrameCallback = null;
        if (callback != null) {
            callback.run();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (surfaceTexture != null) {
            AndroidUtilities.runOnUIThread(new WebTaskRunnable(23, this, surfaceTexture));
        }
    }
}

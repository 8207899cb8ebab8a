package video;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ValueCallback;
import org.telegram.ui.web.WebTaskRunnable;

/** Shows a video: its player, view and the overlay (its thumbnail) over it until the first frame. */
public class VideoController {
    public VideoPlayer player;
    public VideoTextureView textureView;
    public View overlayView;

    public VideoController(VideoPlayer player, View overlayView) {
        this.player = player;
        this.overlayView = overlayView;
    }

    /** Shows the video in view; playback starts once its texture is ready. */
    public void setTextureView(VideoTextureView view) {
        textureView = view;
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                view.surfaceTexture = texture;
                if (textureView == view) {
                    player.setSurface(new Surface(texture));
                }
                AndroidUtilities.runOnUIThread(new WebTaskRunnable(21, VideoController.this, view));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // Kept: the view reattaches it, or it was handed on.
                return false;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                view.onFrame();
            }
        });
    }

    /** Takes the view out and hands its texture (or null) to onTexture. */
    public void detach(ValueCallback<SurfaceTexture> onTexture) {
        AndroidUtilities.runOnUIThread(new WebTaskRunnable(22, this, onTexture));
    }

    public void stop() {
        player.release();
    }
}

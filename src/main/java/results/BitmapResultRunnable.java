package results;

import android.graphics.Bitmap;

import app.sharetheme.PathRenderKey;
import app.sharetheme.ThemePreviewView;

/** Hands a path rasterized off the UI thread back to the preview (kind 18); null after a failure. */
public class BitmapResultRunnable implements Runnable {
    public final ThemePreviewView view;
    public final PathRenderKey state;
    public final Bitmap bitmap;
    public final int kind;

    public BitmapResultRunnable(ThemePreviewView view, PathRenderKey state, Bitmap bitmap, int kind) {
        this.view = view;
        this.state = state;
        this.bitmap = bitmap;
        this.kind = kind;
    }

    @Override
    public void run() {
        view.onPathBitmap(state, bitmap);
    }
}

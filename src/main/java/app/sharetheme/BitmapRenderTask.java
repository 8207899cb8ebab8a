/*
 * Renders a path into a square ARGB bitmap of ThemePreviewView.BITMAP_SIZE pixels, scaled and
 * filled with one colour, then hands it back to the owning view on the UI thread through a
 * BitmapResultRunnable tagged with the key. Drawing runs on whichever thread calls run(); any
 * failure is logged and delivered as a null bitmap.
 */
package app.sharetheme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.telegram.messenger.FileLog;
import org.telegram.messenger.AndroidUtilities;

import results.BitmapResultRunnable;

public final class BitmapRenderTask implements Runnable {
    public final int color;
    public final Path path;
    public final PathRenderKey key;
    public final ThemePreviewView owner;
    public final float scaleX;
    public final float scaleY;

    public BitmapRenderTask(ThemePreviewView owner, float scaleX, float scaleY, int color, Path path, PathRenderKey key) {
        this.owner = owner;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.color = color;
        this.path = path;
        this.key = key;
    }

    @Override // java.lang.Runnable
    public final void run() {
        float scaleX = this.scaleX;
        float scaleY = this.scaleY;
        int color = this.color;
        Path path = this.path;
        Bitmap bmp;
        try {
            int size = ThemePreviewView.BITMAP_SIZE;
            bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            // Scaling is applied before drawing, so path coordinates are multiplied by scaleX and
            // scaleY on their way to bitmap pixels.
            canvas.scale(scaleX, scaleY);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            canvas.drawPath(path, paint);
            // This is called here, on the worker thread, so any drawing caches are built before
            // the UI thread first draws the bitmap.
            bmp.prepareToDraw();
        } catch (Throwable t) {
            FileLog.e(t);
            // A partly built bitmap is dropped, so the result carries either a fully drawn bitmap
            // or null.
            bmp = null;
        }
        // Posted even after a failure, so the owner always gets exactly one result.
        AndroidUtilities.runOnUIThread(new BitmapResultRunnable(this.owner, this.key, bmp, 18));
    }
}

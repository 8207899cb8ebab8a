/*
 * A view sized exactly to its bitmap. prepare decodes the file at path on globalQueue and posts
 * the result to the UI thread as a kind 19 task. Until setBitmap runs, the view measures 0 by 0
 * and draws nothing.
 */
package editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.Utilities;
import org.telegram.ui.web.WebTaskRunnable;

/** A photo or sticker placed in the media editor; its bitmap is decoded off the UI thread. */
public class MediaEntityView extends View {
    public final String path;
    public Bitmap bitmap;

    public MediaEntityView(Context context, String path) {
        super(context);
        this.path = path;
    }

    public void prepare() {
        // BitmapFactory.decodeFile gives null when the file can't be decoded.
        Utilities.globalQueue.postRunnable(() -> AndroidUtilities.runOnUIThread(new WebTaskRunnable(19, this, BitmapFactory.decodeFile(path))));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A layout is requested because the measured size follows the bitmap; invalidate redraws
        // it.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored.
        setMeasuredDimension(bitmap != null ? bitmap.getWidth() : 0, bitmap != null ? bitmap.getHeight() : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }
}

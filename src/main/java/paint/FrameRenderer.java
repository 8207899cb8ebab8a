package paint;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import common.FrameSnapshot;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.web.WebTaskRunnable;

import java.nio.ByteBuffer;

/** Draws the paint editor's frame into its bitmap and captures its pixels. */
public class FrameRenderer {
    public static class Pixels {
        public ByteBuffer data;
    }

    public static class Source {
        public Object state;
    }

    public boolean captured;
    public Source source = new Source();
    public FrameSnapshot snapshot;
    public final Bitmap bitmap;
    /** The part of the bitmap that has been painted. */
    public final RectF bounds = new RectF();
    public View view;
    public boolean dirty;

    public FrameRenderer(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Captures the current frame into snapshot, then runs the callback. */
    public void capture(FrameCallback callback) {
        AndroidUtilities.runOnUIThread(new WebTaskRunnable(14, this, callback));
    }

    public RectF getBounds() {
        return new RectF(bounds);
    }

    /** The rect's pixels, row by row: RGBA bytes (or ARGB when not rgba), bottom row first when flipped; clear erases them. */
    public Pixels readPixels(RectF rect, boolean rgba, boolean flipped, boolean clear) {
        Rect r = new Rect();
        rect.roundOut(r);
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        int w = Math.max(r.width(), 0), h = Math.max(r.height(), 0);
        int[] row = new int[w];
        Pixels pixels = new Pixels();
        pixels.data = ByteBuffer.allocateDirect(w * h * 4);
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, r.left, flipped ? r.bottom - 1 - y : r.top + y, w, 1);
            for (int c : row) {
                pixels.data.putInt(rgba ? (c << 8) | (c >>> 24) : c);
            }
        }
        pixels.data.rewind();
        if (clear && w > 0 && h > 0) {
            bitmap.setPixels(new int[w * h], 0, w, r.left, r.top, w, h);
        }
        return pixels;
    }

    public void invalidate(boolean full) {
        dirty = true;
        if (view != null) {
            view.invalidate();
        }
    }
}

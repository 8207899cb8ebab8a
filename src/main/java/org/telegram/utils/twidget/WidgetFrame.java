package org.telegram.utils.twidget;

import android.graphics.Bitmap;

/**
 * A frame painted by the sandbox: its pixels and size in px, whether it is opaque, and whether
 * everything in it is loaded (complete).
 */
public class WidgetFrame {
    public final int width;
    public final int height;
    public final boolean opaque;
    public final boolean complete;
    public final Buffer buffer;

    public WidgetFrame(Bitmap bitmap, boolean opaque, boolean complete) {
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.opaque = opaque;
        this.complete = complete;
        this.buffer = new Buffer(bitmap);
    }

    public boolean isDrawable() {
        return !buffer.bitmap.isRecycled();
    }

    public static class Buffer {
        public final Bitmap bitmap;

        Buffer(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void release() {
            bitmap.recycle();
        }
    }
}

package org.telegram.messenger;

/** Loads and draws an image in a view. */
public class ImageReceiver {
    public android.graphics.Bitmap bitmap;

    public boolean hasImage() {
        return bitmap != null;
    }
}

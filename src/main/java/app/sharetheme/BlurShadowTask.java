/*
 * Runs one step for one item of the preview view, chosen by kind. Kind 0 builds that item's shadow
 * bitmap from a blurred rounded-rect mask, and any other kind only asks the view to redraw the
 * item. The mask and its size, padding and center are static fields on ThemePreviewView. They are
 * created under a lock by whichever task gets there first, and every later task reuses them. The
 * finished bitmap and its pixel array go back to the UI thread inside an ItemShadowTask.
 */
package app.sharetheme;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.nio.ByteBuffer;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.ui.Components.ItemShadowTask;

public final class BlurShadowTask implements Runnable {
    public final int kind;
    public final ThemePreviewView view;
    public final int index;

    public BlurShadowTask(ThemePreviewView view, int index, int kind) {
        this.kind = kind;
        this.view = view;
        this.index = index;
    }

    @Override
    public void run() {
        // Only kind 0 renders, so kind 1 and every other value behave the same way.
        switch (kind) {
            case 0:
                renderShadow();
                break;
            case 1:
                view.invalidateItem(this.index);
                break;
            default:
                view.invalidateItem(index);
                break;
        }
    }

    // the blurred rounded-rect alpha mask is built once and shared, then tinted per item
    private void renderShadow() {
        int index = this.index;
        byte[] mask;
        // Locking on the ThemePreviewView class makes the null check and the writes of all four
        // static shadow fields one step. Tasks that run at the same time therefore build the mask
        // only once.
        synchronized (ThemePreviewView.class) {
            if (ThemePreviewView.shadowMask == null) {
                final float intensity = 0.5f;
                final float threshold = 0.57735f;
                // The blur radius is derived from 24dp through AnimationMath with the intensity
                // and threshold constants, and rx is a quarter of 30dp.
                final float radius = app.anim.AnimationMath.linearAtLeast(AndroidUtilities.dp(24f), threshold, intensity, 4f);
                final float rx = AndroidUtilities.dp(30f) / 4f;

                // Padding of three blur radii keeps the blur tail inside the bitmap. The side is 2
                // × center + 2.
                final int pad = (int) Math.ceil(radius * 3f);
                // The center is the padding plus the rounded-up corner radius plus one pixel. For
                // example, pad 30 and rx 7.5 give center 30 + 8 + 1 = 39 and size 80.
                final int center = pad + (int) Math.ceil(rx) + 1;
                final int size = center * 2 + 2;
                Bitmap shape = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // Math.max keeps the radius given to BlurMaskFilter above zero, even when radius
                // minus intensity is tiny or negative.
                paint.setMaskFilter(new BlurMaskFilter(Math.max(0.1f, (radius - intensity) / threshold), BlurMaskFilter.Blur.NORMAL));
                Canvas canvas = new Canvas(shape);
                canvas.drawRoundRect(pad, pad, size - pad, size - pad, rx, rx, paint);
                // extractAlpha gives an 8-bit alpha-only bitmap, so the full ARGB shape can be
                // recycled right away.
                Bitmap alpha = shape.extractAlpha();
                shape.recycle();
                // Each row of the alpha bitmap can be padded out to rowBytes, which may be wider
                // than size.
                int rowBytes = alpha.getRowBytes();
                byte[] raw = new byte[rowBytes * size];
                byte[] packed = new byte[size * size];
                alpha.copyPixelsToBuffer(ByteBuffer.wrap(raw));
                alpha.recycle();
                // Copying row by row drops that row padding. packed becomes a tight size×size
                // array where pixel (x, y) sits at y * size + x.
                for (int i = 0; i < size; i++) {
                    System.arraycopy(raw, i * rowBytes, packed, i * size, size);
                }
                ThemePreviewView.shadowSize = size;
                ThemePreviewView.shadowPadding = pad;
                ThemePreviewView.shadowCenter = center;
                // The mask is published last, so a non-null shadowMask seen inside the lock means
                // the other three fields are already set.
                ThemePreviewView.shadowMask = packed;
            }
            mask = ThemePreviewView.shadowMask;
        }
        // shadowSize is read outside the lock, but it was written before shadowMask under the same
        // lock that this task just held.
        final int size = ThemePreviewView.shadowSize;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        int[] px = new int[size * size];
        // A fresh ARGB pixel array is filled from the shared mask for this item's index, so the
        // shared mask itself is only read.
        ThemePreviewView.fillShadowPixels(px, mask, index);
        bitmap.setPixels(px, 0, size, 0, 0, size, size);
        // prepareToDraw is called on this worker thread, before the bitmap is handed to the UI
        // thread.
        bitmap.prepareToDraw();
        AndroidUtilities.runOnUIThread(new ItemShadowTask(view, bitmap, px, index, 26));
    }
}

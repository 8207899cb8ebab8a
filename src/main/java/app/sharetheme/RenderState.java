/*
 * Mutable holder for per-render data: a reusable bounds Rect, several parallel arrays, a bitmap
 * with a scale, and integer cursors. The constructor fixes capacity at 16; every other field
 * starts at its Java default.
 */
package app.sharetheme;

import android.graphics.Bitmap;
import android.graphics.Rect;

public final class RenderState {

    public final Rect bounds = new Rect();
    public float[] times;
    public float[] values;
    public float[] weights;
    public float[] offsets;
    public int[] ids;
    public boolean[] flags;
    public boolean[] enabled;
    public int current;
    public int size;
    public final int capacity;
    public Bitmap bitmap;
    public float scale;
    public int last;
    public int first;
    public int count;
    public int total;
    public int index;

    public RenderState() {
        capacity = 16;
    }
}

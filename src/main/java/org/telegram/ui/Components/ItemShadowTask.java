/*
 * Holds a shadow bitmap together with the preview item it belongs to. run passes the bitmap to
 * that view for the item at index, so the task can be posted to apply the shadow later.
 */
package org.telegram.ui.Components;

import android.graphics.Bitmap;

import app.sharetheme.ThemePreviewView;

/** Hands a built drop shadow to the preview item it belongs to (kind 26). */
public class ItemShadowTask implements Runnable {
    public final ThemePreviewView view;
    public final Bitmap bitmap;
    public final int[] pixels;
    public final int index;
    public final int kind;

    public ItemShadowTask(ThemePreviewView view, Bitmap bitmap, int[] pixels, int index, int kind) {
        this.view = view;
        this.bitmap = bitmap;
        this.pixels = pixels;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public void run() {
        view.setItemShadow(index, bitmap);
    }
}

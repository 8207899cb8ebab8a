package org.telegram.ui.Components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.telegram.messenger.ImageReceiver;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.HashMap;

/** A custom emoji drawn in the views it is attached to; documents are known by id per account. */
public class EmojiDrawable extends Drawable {
    private static final HashMap<Long, TLRPC.Document> documents = new HashMap<>();

    public final TLRPC.Document document;
    public final int cacheType;
    public ImageReceiver imageReceiver;
    private final ArrayList<View> views = new ArrayList<>();

    /** Looks up documents that are not known yet. */
    public static class Fetcher {
        public void fetchDocument(long id, f5_2 callback) {
        }
    }

    private static final Fetcher fetcher = new Fetcher();

    public EmojiDrawable(int cacheType, TLRPC.Document document) {
        this.cacheType = cacheType;
        this.document = document;
    }

    public static EmojiDrawable make(int account, int cacheType, TLRPC.Document document) {
        return new EmojiDrawable(cacheType, document);
    }

    public static TLRPC.Document findDocument(int account, long id) {
        return documents.get(id);
    }

    public static Fetcher getFetcher(int account) {
        return fetcher;
    }

    public void addView(View view) {
        views.add(view);
    }

    public void removeView(View view) {
        views.remove(view);
    }

    @Override
    public void draw(Canvas canvas) {
        if (imageReceiver != null && imageReceiver.hasImage()) {
            canvas.drawBitmap(imageReceiver.bitmap, null, getBounds(), null);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

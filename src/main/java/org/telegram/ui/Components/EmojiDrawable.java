/*
 * Draws a bitmap rendered from a custom emoji document, scaled to the drawable's bounds. make
 * builds the image receiver only for a document with a nonzero id; otherwise draw paints nothing.
 * A lazily created Fetcher for each account asks the server for documents and caches the results.
 * findDocument looks in that cache first, then falls back to the account's StickersController.
 * addView and removeView only keep a list of views.
 */
package org.telegram.ui.Components;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.telegram.messenger.ImageReceiver;
import org.telegram.messenger.StickersController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stickers.StickerRenderer;

/** A custom emoji drawn in the views it is attached to; documents are known by id per account. Its frames come from the sticker renderer. */
public class EmojiDrawable extends Drawable {

    public final TLRPC.Document document;
    public final int cacheType;
    public ImageReceiver imageReceiver;
    private final ArrayList<View> views = new ArrayList<>();
    /**
     * FILTER_BITMAP_FLAG smooths the bitmap when draw scales it to the bounds.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /** Asks the server for documents that are not known yet; the callback gets each one found (on the network thread). */
    public static class Fetcher {
        private final int account;
        /**
         * The request callback writes to this map on the network thread, so the map is
         * synchronized for readers on other threads.
         */
        private final Map<Long, TLRPC.Document> documents = Collections.synchronizedMap(new HashMap<>());

        Fetcher(int account) {
            this.account = account;
        }

        public void fetchDocument(long id, DocumentCallback callback) {
            TLRPC.TL_messages_getCustomEmojiDocuments req = new TLRPC.TL_messages_getCustomEmojiDocuments();
            req.document_id.add(id);
            ConnectionsManager.getInstance(account).sendRequest(req, (response, error) -> {
                // Any other response, including an error, is dropped, and the callback is not
                // called. Otherwise the callback runs once for each returned document, after that
                // document is cached.
                if (response instanceof TLRPC.TL_messages_customEmojiDocuments) {
                    for (TLRPC.Document document : ((TLRPC.TL_messages_customEmojiDocuments) response).documents) {
                        documents.put(document.id, document);
                        callback.onDocument(document);
                    }
                }
            });
        }
    }

    /**
     * There is one slot per account, so the account index must be below MAX_ACCOUNT_COUNT.
     */
    private static final Fetcher[] fetchers = new Fetcher[UserConfig.MAX_ACCOUNT_COUNT];

    public EmojiDrawable(int cacheType, TLRPC.Document document) {
        this.cacheType = cacheType;
        this.document = document;
    }

    /** The cache kind of custom emoji inside text fields. */
    public static int getCacheTypeForEnterView() {
        return 0;
    }

    public static EmojiDrawable make(int account, int cacheType, TLRPC.Document document) {
        EmojiDrawable drawable = new EmojiDrawable(cacheType, document);
        if (document != null && document.id != 0) {
            drawable.imageReceiver = new ImageReceiver();
            drawable.imageReceiver.bitmap = StickerRenderer.render(document);
        }
        return drawable;
    }

    /** A fetched document, or one of a sticker set the account has loaded. */
    public static TLRPC.Document findDocument(int account, long id) {
        TLRPC.Document document = getFetcher(account).documents.get(id);
        return document != null ? document : StickersController.getInstance(account).findDocument(id);
    }

    /**
     * synchronized, so two threads asking for the same account at once cannot create two Fetchers
     * and split the cache.
     */
    public static synchronized Fetcher getFetcher(int account) {
        if (fetchers[account] == null) {
            fetchers[account] = new Fetcher(account);
        }
        return fetchers[account];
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
            // A null source rect draws the whole bitmap, stretched into the bounds.
            canvas.drawBitmap(imageReceiver.bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

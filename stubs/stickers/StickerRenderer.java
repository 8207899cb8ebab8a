/*
 * Stand-in for the native renderer of animated stickers and custom emoji (application/x-tgsticker):
 * it draws each document as one solid circle whose colour comes from the document's id, so
 * documents can be told apart, and its frame is ready at once.
 */
package stickers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.telegram.tgnet.TLRPC;

import java.util.HashMap;

public class StickerRenderer {
    public static final int SIZE = 64;
    private static final HashMap<Long, Bitmap> frames = new HashMap<>();

    public static int colorOf(long documentId) {
        return Color.HSVToColor(new float[] {Math.floorMod(Long.hashCode(documentId) * 47, 360), 0.7f, 0.95f});
    }

    /** The document's frame. */
    public static synchronized Bitmap render(TLRPC.Document document) {
        Bitmap frame = frames.get(document.id);
        if (frame == null) {
            frame = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(colorOf(document.id));
            new Canvas(frame).drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, paint);
            frames.put(document.id, frame);
        }
        return frame;
    }
}

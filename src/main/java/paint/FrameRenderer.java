package paint;

import android.graphics.RectF;

import common.FrameSnapshot;

import java.nio.ByteBuffer;

/** Draws the paint editor's frame and captures its pixels. */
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

    public RectF getBounds() {
        return new RectF();
    }

    public Pixels readPixels(RectF rect, boolean flip, boolean premultiplied, boolean clear) {
        return new Pixels();
    }

    public void invalidate(boolean full) {
    }
}

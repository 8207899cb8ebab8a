package common;

import android.graphics.RectF;

import java.nio.ByteBuffer;

/** Pixels read from a frame: the buffer, where they start in it and the area they cover. */
public class FrameSnapshot {
    public final ByteBuffer buffer;
    public final int offset;
    public final RectF rect;

    public FrameSnapshot(ByteBuffer buffer, int offset, RectF rect) {
        this.buffer = buffer;
        this.offset = offset;
        this.rect = rect;
    }
}

/*
 * Stand-in for the device camera behind the QR scanner: a plain dark preview surface that can be
 * opened and closed. It delivers no frames, so nothing is scanned from it.
 */
package camera;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class CameraPreview extends View {
    private boolean open;

    public CameraPreview(Context context) {
        super(context);
    }

    public void open() {
        open = true;
        invalidate();
    }

    public void close() {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(open ? 0xff202020 : 0xff000000);
    }
}

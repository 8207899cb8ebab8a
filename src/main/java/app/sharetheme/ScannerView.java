/*
 * Shows a full-size camera preview with a rounded white frame over the scan area, and a bottom
 * button that runs a gallery handler. The camera opens in the constructor and closes in stop or
 * hide. hide runs once and reports the close to the callback. decode reads a picked picture on the
 * global queue and sends any QR text it finds back on the UI thread.
 */
package app.sharetheme;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;

import camera.CameraPreview;
import layout.LayoutHelper;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.Utilities;
import results.ResultCallback;

/**
 * The QR scanner over the share screen: the camera preview with a frame where the QR card was,
 * and a gallery button. A code found in a picked picture is handed to the callback.
 */
public final class ScannerView extends FrameLayout {
    public final CameraPreview camera;
    public final RectF scanBounds;
    public final RectF qrBounds;
    public final ResultCallback callback;
    public final TextView galleryButton;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean closed;

    public ScannerView(Activity context, RectF scanBounds, RectF qrBounds, ResultCallback callback) {
        super(context);
        this.scanBounds = scanBounds;
        this.qrBounds = qrBounds;
        this.callback = callback;
        // Clears the will-not-draw flag that a FrameLayout has by default.
        setWillNotDraw(false);
        addView(camera = new CameraPreview(context), LayoutHelper.createFrame(-1, -1));
        galleryButton = new TextView(context);
        galleryButton.setTextColor(0xffffffff);
        galleryButton.setGravity(Gravity.CENTER);
        addView(galleryButton, LayoutHelper.createGravityFrame(-1, 56, Gravity.BOTTOM));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(AndroidUtilities.dp(3));
        framePaint.setColor(0xffffffff);
        // The camera opens as soon as the view is built, before it is attached to a window.
        camera.open();
    }

    public void setButtonLabel(String label) {
        galleryButton.setText(label);
    }

    public void setOnGallery(Runnable onGallery) {
        galleryButton.setOnClickListener(v -> onGallery.run());
    }

    public void stop() {
        camera.close();
    }

    /** Closes the camera and leaves the screen. */
    public void hide() {
        // This guard makes hide idempotent: the camera is closed and onClosed fires at most once
        // per view.
        if (closed) {
            return;
        }
        closed = true;
        stop();
        callback.onClosed(this);
    }

    /** Reads a QR code from the picture off the UI thread; a found text goes to the callback. */
    public void decode(Uri uri) {
        Utilities.globalQueue.postRunnable(() -> {
            String text = null;
            // try-with-resources closes the stream whether decoding succeeds or fails.
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                // decodeStream yields null for data it cannot read; the getWidth call that follows
                // then throws and lands in the catch, like any other decode failure.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                // Converts the ARGB pixels to luminance and binarizes them, which is the form the
                // zxing reader takes.
                BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
                // The reader throws when it finds no code, so text stays null in that case.
                text = new QRCodeReader().decode(binary).getText();
            } catch (Exception e) {
                FileLog.e(e);
            }
            // An effectively final copy, so the UI-thread lambda can capture it.
            String found = text;
            // Nothing is posted when no code was found, so the callback only hears of successes.
            if (found != null) {
                AndroidUtilities.runOnUIThread(() -> callback.onResult(found));
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the frame sits over the camera preview, with a 12 dp corner
        // radius.
        canvas.drawRoundRect(scanBounds, AndroidUtilities.dp(12), AndroidUtilities.dp(12), framePaint);
    }
}

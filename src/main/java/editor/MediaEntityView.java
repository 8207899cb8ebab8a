package editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/** A photo or sticker placed in the media editor. */
public class MediaEntityView extends View {
    public MediaEntityView(Context context) {
        super(context);
    }

    public void prepare() {
    }

    public void setBitmap(Bitmap bitmap) {
    }
}

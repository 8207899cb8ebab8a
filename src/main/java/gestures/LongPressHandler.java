package gestures;

import android.view.View;

/** Handles a long press on a view; true when it was taken. */
public interface LongPressHandler {
    boolean onLongPress(View view, float x, float y);
}

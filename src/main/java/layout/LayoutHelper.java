/*
 * Each factory passes width and height through size, so dp values and the two layout constants can
 * be mixed in one call.
 */
package layout;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.telegram.messenger.AndroidUtilities;

/** Layout params in dp; -1 and -2 stay MATCH_PARENT and WRAP_CONTENT. */
public class LayoutHelper {
    private static int size(float value) {
        // 48 becomes dp(48) pixels, while -1 and -2, like any negative value, pass through
        // unchanged.
        return value < 0 ? (int) value : AndroidUtilities.dp(value);
    }

    public static FrameLayout.LayoutParams createFrame(float width, int height) {
        return new FrameLayout.LayoutParams(size(width), size(height));
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(size(width), size(height), gravity);
    }

    public static FrameLayout.LayoutParams createGravityFrame(int width, int height, int gravity) {
        // Builds the same params as createFrame(int, int, int).
        return new FrameLayout.LayoutParams(size(width), size(height), gravity);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity, float left, float top, float right, float bottom) {
        // A gravity of 0 becomes TOP | LEFT.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size(width), size(height), gravity == 0 ? Gravity.TOP | Gravity.LEFT : gravity);
        // These margins go straight to dp, not through size.
        params.setMargins(AndroidUtilities.dp(left), AndroidUtilities.dp(top), AndroidUtilities.dp(right), AndroidUtilities.dp(bottom));
        return params;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size(width), size(height));
        params.gravity = gravity;
        // Unlike createFrame, these margins go through size, so a negative margin stays a raw
        // pixel value.
        params.setMargins(size(left), size(top), size(right), size(bottom));
        return params;
    }
}

package layout;

import android.content.res.Resources;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** Layout params in dp; -1 and -2 stay MATCH_PARENT and WRAP_CONTENT. */
public class LayoutHelper {

    private static int size(float dp) {
        return dp < 0 ? (int) dp : (int) Math.ceil(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static FrameLayout.LayoutParams createFrame(int width, int height, int gravity) {
        return new FrameLayout.LayoutParams(size(width), size(height), gravity);
    }

    public static FrameLayout.LayoutParams createFrame(int width, float height, int gravity, int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size(width), size(height), gravity);
        params.setMargins(size(left), size(top), size(right), size(bottom));
        return params;
    }

    public static LinearLayout.LayoutParams createLinear(int width, int height, int gravity, int left, int top, int right, int bottom) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size(width), size(height));
        params.gravity = gravity;
        params.setMargins(size(left), size(top), size(right), size(bottom));
        return params;
    }
}

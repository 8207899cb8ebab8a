package org.telegram.ui;

import android.graphics.BlendMode;

public class BlendModes {
    /** An offset shadow lies under the content it belongs to. */
    public static BlendMode offsetBlendMode() {
        return BlendMode.SRC_OVER;
    }
}

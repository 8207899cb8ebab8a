package org.telegram.messenger;

import android.graphics.Shader;

public class TileModes {
    /** Filters see transparent pixels outside their layer. */
    public static Shader.TileMode filterTileMode() {
        return Shader.TileMode.DECAL;
    }
}

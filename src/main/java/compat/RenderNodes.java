package compat;

import android.graphics.RenderNode;

/** RenderNode is kept as Object in fields, so older systems load the classes that hold one. */
public class RenderNodes {
    public static RenderNode asRenderNode(Object node) {
        return (RenderNode) node;
    }
}

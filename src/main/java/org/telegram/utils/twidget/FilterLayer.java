package org.telegram.utils.twidget;

import android.graphics.Canvas;

/** An element drawn through a filter: its RenderNode (node), its pixel origin and the canvas it goes back to. */
public class FilterLayer {
    public int left;
    public int top;
    public Object node;
    public Canvas canvas;
}

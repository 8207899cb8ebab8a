package org.telegram.messenger;

/** One item to add to a row block: its view type, text, line limit, state, size, padding and gravity. */
public class RowItemParams {
    public final int viewType;
    public final String text;
    public final int maxLines;
    public final boolean enabled;
    public final int width;
    public final int height;
    public int padding;
    public int gravity;

    public RowItemParams(int viewType, String text, int maxLines, boolean enabled, int width, int height) {
        this.viewType = viewType;
        this.text = text;
        this.maxLines = maxLines;
        this.enabled = enabled;
        this.width = width;
        this.height = height;
    }
}

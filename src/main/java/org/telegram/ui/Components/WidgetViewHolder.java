package org.telegram.ui.Components;

/** Links a widget bridge to the view that shows its frames. */
public class WidgetViewHolder {
    public final WidgetEmbedView view;

    public WidgetViewHolder(WidgetEmbedView view) {
        this.view = view;
    }
}

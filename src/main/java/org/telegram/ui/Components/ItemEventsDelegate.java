package org.telegram.ui.Components;

/** Told of clicks on the list's rows. */
public interface ItemEventsDelegate {
    void onItemClick(BlockItem item, int position);
}

package org.telegram.ui.Components;

/** Told of events on the list's rows; the page's rows handle their own. */
public interface ItemEventsDelegate {
}

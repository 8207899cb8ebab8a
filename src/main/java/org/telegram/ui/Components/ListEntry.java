package org.telegram.ui.Components;

/** A row of a list screen and the object it shows. */
public class ListEntry {
    public final Object object;

    public ListEntry(Object object) {
        this.object = object;
    }
}

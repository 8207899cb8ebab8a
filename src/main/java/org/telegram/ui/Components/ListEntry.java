package org.telegram.ui.Components;

/** A row of a list screen. */
public class ListEntry {
}

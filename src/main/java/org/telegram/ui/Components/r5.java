package org.telegram.ui.Components;

/** A custom emoji span. */
public class r5 {
}

package org.telegram.ui.ActionBar;

import java.util.HashSet;

/** A view that paints with theme colours: it names their keys and repaints when they change. */
public interface ThemedView {
    void updateColors();

    void addColorKeys(HashSet keys);
}

package org.telegram.ui.Components;

/** Told how far a list has scrolled. */
public interface ScrollCallback {
    void onScrollLimit(int start, int end, int limit, boolean reachedLimit);

    void onScrollProgress(int start, int end, int current, int total);
}

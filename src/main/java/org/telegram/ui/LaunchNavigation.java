package org.telegram.ui;

import java.util.ArrayList;

/** Listeners on LaunchActivity's screen stack; notifyChanged runs each of them. */
public class LaunchNavigation {
    public final ArrayList<Runnable> listeners = new ArrayList<>();

    public void notifyChanged() {
        for (Runnable listener : new ArrayList<>(listeners)) {
            listener.run();
        }
    }
}

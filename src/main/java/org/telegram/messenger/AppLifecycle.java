package org.telegram.messenger;

/** App-wide steps of the app's lifecycle. */
public class AppLifecycle {

    /** Tells every observer that the UI is about to be rebuilt, so it can let go of what it shows. */
    public static void prepareRestart() {
        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.appWillRestart);
    }
}

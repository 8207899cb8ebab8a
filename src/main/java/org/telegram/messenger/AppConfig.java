package org.telegram.messenger;

/** App-wide switches. */
public class AppConfig {
    /** Turns instant view off: loaded pages are kept but not opened. */
    public static boolean cyriMexDisabled;
}

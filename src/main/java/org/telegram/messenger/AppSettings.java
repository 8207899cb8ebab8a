package org.telegram.messenger;

/** The app's settings that the screens read. */
public class AppSettings {
    /** The message text size, in dp. */
    public static int fontSize = 16;
}

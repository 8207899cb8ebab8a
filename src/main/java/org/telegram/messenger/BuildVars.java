package org.telegram.messenger;

/** Build settings. */
public class BuildVars {
    /** The app keeps the legacy external storage model (writes to shared folders by path). */
    public static boolean legacyStorage = false;
}

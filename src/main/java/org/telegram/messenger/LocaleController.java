package org.telegram.messenger;

/**
 * The app's strings, read from its resources.
 */
public class LocaleController {

    /** The text of string resource {@code res}; the second argument is unused here. */
    public static String getString(int res, Object unused) {
        return ApplicationLoader.applicationContext.getString(res);
    }
}

package org.telegram.messenger;

import java.util.Locale;

/**
 * The app's strings, read from its resources.
 */
public class LocaleController {

    /** The text of string resource {@code res}; the second argument is unused here. */
    public static String getString(int res, Object unused) {
        return ApplicationLoader.applicationContext.getString(res);
    }

    private static volatile LocaleController instance;
    public Locale currentLocale = Locale.getDefault();

    public static LocaleController getInstance() {
        if (instance == null) {
            synchronized (LocaleController.class) {
                if (instance == null) {
                    instance = new LocaleController();
                }
            }
        }
        return instance;
    }

    /** String resource {@code res} formatted with {@code args} in the current locale; key and fallback are unused here. */
    public static String formatString(String key, String fallback, int res, Object... args) {
        return String.format(getInstance().currentLocale, getString(res, null), args);
    }
}

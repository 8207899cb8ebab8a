package x7;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

/** Stand-in for the heartbeat storage library's get-or-default on preferences. */
public final class k5_2 {
    public static Object a(MutablePreferences preferences, Preferences.Key<?> key, Object def) {
        Object value = preferences.get(key);
        return value != null ? value : def;
    }
}

package x7;

import p1.b_2;
import p1.d;

/** Stand-in for the outside library's get-or-default on preferences. */
public final class k5_2 {
    public static Object a(b_2 preferences, d key, Object def) {
        Object value = preferences.a().get(key);
        return value != null ? value : def;
    }
}

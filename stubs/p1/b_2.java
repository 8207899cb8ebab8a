package p1;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the outside preferences library's mutable preferences: the values of one edit. */
public final class b_2 {
    private final HashMap<d, Object> values = new HashMap<>();

    /** A copy of every value by key. */
    public Map<d, Object> a() {
        return new HashMap<>(values);
    }

    public void c(d key) {
        values.remove(key);
    }

    public void e(d key, Object value) {
        values.put(key, value);
    }
}

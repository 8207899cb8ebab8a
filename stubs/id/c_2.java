package id;

import java.util.function.Supplier;

import androidx.datastore.preferences.core.Preferences;

/** Stand-in for the outside heartbeat library's set step: stores value under key. */
public final class c_2 implements Supplier<Object> {
    public final v9.c_2 store;
    public final Preferences.Key<Object> key;
    public final Object value;

    public c_2(v9.c_2 store, Preferences.Key<Object> key, Object value, Object continuation) {
        this.store = store;
        this.key = key;
        this.value = value;
    }

    @Override
    public Object get() {
        store.a(preferences -> preferences.set(key, value));
        return null;
    }
}

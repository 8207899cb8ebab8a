package id;

import java.util.function.Supplier;

import p1.d;

/** Stand-in for the outside preferences library's set step: stores value under key. */
public final class c_2 implements Supplier<Object> {
    public final v9.c_2 store;
    public final d key;
    public final Object value;

    public c_2(v9.c_2 store, d key, Object value, Object continuation) {
        this.store = store;
        this.key = key;
        this.value = value;
    }

    @Override
    public Object get() {
        store.a(preferences -> preferences.e(key, value));
        return null;
    }
}

package com.google.firebase.datastorage;

import java.util.function.Supplier;

import androidx.datastore.preferences.core.Preferences;

/** Stand-in for the put step of Firebase data storage's putSync: stores value under key. */
public final class PutStep implements Supplier<Object> {
    public final JavaDataStorage store;
    public final Preferences.Key<Object> key;
    public final Object value;

    public PutStep(JavaDataStorage store, Preferences.Key<Object> key, Object value, Object continuation) {
        this.store = store;
        this.key = key;
        this.value = value;
    }

    @Override
    public Object get() {
        store.editSync(preferences -> preferences.set(key, value));
        return null;
    }
}

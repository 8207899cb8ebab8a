package com.google.firebase.datastorage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesFactory;

/**
 * Stand-in for Firebase's data storage over DataStore preferences, kept in the
 * SharedPreferences file of its name. Strings, longs, ints, booleans, floats and string sets are stored.
 */
public final class JavaDataStorage {
    private final SharedPreferences preferences;

    public JavaDataStorage(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Runs the step on the stored values and writes back what it leaves. */
    public synchronized void editSync(Consumer<MutablePreferences> edit) {
        MutablePreferences values = PreferencesFactory.createMutable();
        for (Map.Entry<Preferences.Key<?>, Object> entry : getAllSync().entrySet()) {
            values.set((Preferences.Key<Object>) entry.getKey(), entry.getValue());
        }
        edit.accept(values);
        SharedPreferences.Editor editor = preferences.edit().clear();
        for (Map.Entry<Preferences.Key<?>, Object> entry : values.asMap().entrySet()) {
            String name = entry.getKey().getName();
            Object value = entry.getValue();
            if (value instanceof Set) {
                editor.putStringSet(name, new HashSet<>((Set<String>) value));
            } else if (value instanceof Long) {
                editor.putLong(name, (Long) value);
            } else if (value instanceof Integer) {
                editor.putInt(name, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(name, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(name, (Float) value);
            } else {
                editor.putString(name, (String) value);
            }
        }
        editor.commit();
    }

    /** The stored value of the key, or def when there is none. */
    public synchronized Object getSync(Preferences.Key<?> key, Object def) {
        Object value = preferences.getAll().get(key.getName());
        return value != null ? value : def;
    }

    /** Every stored value by key; sets are copies. */
    public synchronized Map<Preferences.Key<?>, Object> getAllSync() {
        HashMap<Preferences.Key<?>, Object> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            Object value = entry.getValue();
            result.put(new Preferences.Key<>(entry.getKey()), value instanceof Set ? new HashSet<>((Set<?>) value) : value);
        }
        return result;
    }
}

package com.google.firebase.datastorage;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

/** Stand-in for Firebase data storage's get-or-default on preferences. */
public final class JavaDataStorageKt {
    public static Object getOrDefault(MutablePreferences preferences, Preferences.Key<?> key, Object def) {
        Object value = preferences.get(key);
        return value != null ? value : def;
    }
}

package com.google.firebase.datastorage;

import java.util.function.Supplier;

/**
 * Stand-in for the read-all step of Firebase data storage's getAllSync: gives every stored
 * value by key. Of its kinds only 3 (read all) is used, so kind selects nothing here.
 */
public final class GetAllStep implements Supplier<Object> {
    public final JavaDataStorage store;
    public final int kind;

    public GetAllStep(JavaDataStorage store, Object continuation, int kind) {
        this.store = store;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return store.getAllSync();
    }
}

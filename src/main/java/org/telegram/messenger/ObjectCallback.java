package org.telegram.messenger;

/** A one-argument result callback. */
public interface ObjectCallback {
    void onResult(Object obj);
}

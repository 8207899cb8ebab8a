package org.telegram.messenger;

/** Receives one result. */
public interface ValueCallback<T> {
    void accept(T value);
}

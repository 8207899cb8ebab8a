package org.telegram.messenger;

/** A one-argument result callback. */
public interface j20 {
    void a(Object obj);
}

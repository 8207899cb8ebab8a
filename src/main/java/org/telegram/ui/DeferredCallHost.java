package org.telegram.ui;

/** The target of a deferred call: {@code a(result, flag)}. */
public interface DeferredCallHost {
    void a(Object obj, boolean flag);
}

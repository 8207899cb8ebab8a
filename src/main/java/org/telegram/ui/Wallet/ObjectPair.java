package org.telegram.ui.Wallet;

/** Two objects handed on together; kind 28 pairs the share screen with its tab strip. */
public class ObjectPair {
    public final int kind;
    public final Object first;
    public final Object second;

    public ObjectPair(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}

package org.commonmark.node;

/** Stand-in for the outside markdown parser's wrapper node: kind 0 is emphasis, 3 strong emphasis. */
public final class Emphasis extends Node {
    public final int kind;

    public Emphasis(int kind) {
        this.kind = kind;
    }
}

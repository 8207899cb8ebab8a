package org.commonmark.node;

/** Stand-in for the outside markdown parser's text node. */
public final class Text extends Node {
    public String literal;

    public Text(String literal) {
        this.literal = literal;
    }
}

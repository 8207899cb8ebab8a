package org.commonmark.parser.delimiter;

import org.commonmark.node.Text;

/** Stand-in for the outside markdown parser's delimiter run: a run of one character in a line. */
public final class DelimiterRun {
    public final Text node;
    public final char character;
    public boolean canOpen;
    public boolean canClose;
    /** Characters left. */
    public int length;
    public int originalLength;

    public DelimiterRun(Text node, char character, int length) {
        this.node = node;
        this.character = character;
        this.length = length;
        this.originalLength = length;
    }
}

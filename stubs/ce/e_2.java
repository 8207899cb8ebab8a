package ce;

import fe.s_2;

/** Stand-in for the outside markdown parser's delimiter run: a run of one character in a line. */
public final class e_2 {
    public final s_2 node;
    public final char character;
    /** Can open. */
    public boolean c;
    /** Can close. */
    public boolean d;
    /** Characters left. */
    public int g;
    /** Characters at the start. */
    public int h;

    public e_2(s_2 node, char character, int length) {
        this.node = node;
        this.character = character;
        this.g = length;
        this.h = length;
    }
}

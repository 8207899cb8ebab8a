package ie;

import ce.e_2;
import fe.s_2;

/** Stand-in for the outside markdown parser's delimiter rule, as InlineParser calls it. */
public interface a_2 {
    /** The opening character. */
    char a();

    /** Wraps what lies between the opener's and the closer's text nodes, using that many characters. */
    void b(s_2 opener, s_2 closer, int use);

    /** The shortest run the rule takes. */
    int c();

    /** The closing character. */
    char d();

    /** How many characters the pair uses, 0 when it may not pair. */
    int e(e_2 opener, e_2 closer);
}

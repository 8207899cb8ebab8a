package fe;

/** Stand-in for the outside markdown parser's text node. */
public final class s_2 extends p_2 {
    public String literal;

    public s_2(String literal) {
        this.literal = literal;
    }
}

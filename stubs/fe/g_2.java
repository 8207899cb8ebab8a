package fe;

/** Stand-in for the outside markdown parser's wrapper node: kind 0 is emphasis, 3 strong emphasis. */
public final class g_2 extends p_2 {
    public final int kind;

    public g_2(int kind) {
        this.kind = kind;
    }
}

package fe;

/** Stand-in for the outside markdown parser's node, linked to its parent, siblings and children. */
public class p_2 {
    /** Parent. */
    public p_2 b;
    /** First child. */
    public p_2 c;
    /** Last child. */
    public p_2 d_2;
    /** Previous sibling. */
    public p_2 e;
    /** Next sibling. */
    public p_2 f;

    /** Appends child as the last child, taking it from where it was. */
    public void b(p_2 child) {
        child.g();
        child.b = this;
        if (d_2 != null) {
            d_2.f = child;
            child.e = d_2;
        } else {
            c = child;
        }
        d_2 = child;
    }

    /** Takes this node out of its parent and siblings. */
    public void g() {
        if (e != null) {
            e.f = f;
        } else if (b != null) {
            b.c = f;
        }
        if (f != null) {
            f.e = e;
        } else if (b != null) {
            b.d_2 = e;
        }
        b = null;
        e = null;
        f = null;
    }
}

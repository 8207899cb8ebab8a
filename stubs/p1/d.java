package p1;

/**
 * Stand-in for the outside preferences library's key: a key is its name, so two keys of one name
 * are the same key.
 */
public final class d {
    public final String a;

    public d(String name) {
        this.a = name;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof d && ((d) other).a.equals(a);
    }

    @Override
    public int hashCode() {
        return a.hashCode();
    }
}

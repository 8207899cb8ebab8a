package b8;

import p1.d;

/** Stand-in for the outside preferences library's key makers. */
public final class vf_2 {
    /** A string key. */
    public static d a(String name) {
        return new d(name);
    }

    /** A string-set key. */
    public static d b(String name) {
        return new d(name);
    }
}

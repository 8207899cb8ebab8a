package app.sharetheme;

/** Fixed layout and timing tables of the share screen. */
public final class ThemeTables {
    /** Per style: [4] the tab pill's inset in dp, [8] its outward shift (negative grows the inset). */
    public static final float[][] metrics = {{0f, 0f, 0f, 0f, 10f, 0f, 0f, 0f, 0f}};
    /** Durations in ms; [51] is the full reveal on fast devices. */
    public static final long[] timings = new long[64];

    static {
        timings[51] = 1000;
    }
}

package colors;

/** Colour blending. */
public class ColorBlend {
    /** ratio of the first colour over the second, channel by channel, alpha included. */
    public static int mix(float ratio, int first, int second) {
        int result = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int a = (first >>> shift) & 0xff;
            int b = (second >>> shift) & 0xff;
            result |= Math.round(b + (a - b) * ratio) << shift;
        }
        return result;
    }
}

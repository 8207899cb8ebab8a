package easing;

/** Easing curves. */
public class Easing {
    /** t² (b - a t): with a = 2, b = 3 the smooth step from 0 to 1. */
    public static float interpolate(float t, float a, float b, float tSquared) {
        return tSquared * (b - a * t);
    }
}

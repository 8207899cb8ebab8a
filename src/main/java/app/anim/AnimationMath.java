package app.anim;

/** Small animation formulas. */
public class AnimationMath {
    /** One step of current towards target by factor, from the value start. */
    public static float approach(float target, float current, float factor, float start) {
        return start + (target - current) * factor;
    }

    /** value × scale + offset, never below min. */
    public static float linearAtLeast(float value, float scale, float offset, float min) {
        return Math.max(min, value * scale + offset);
    }
}

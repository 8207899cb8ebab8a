package org.telegram.messenger;

/** Whether the app animates its lists. */
public class AnimationSettings {
    public static boolean isAnimationEnabled() {
        return !AndroidUtilities.isLowEndDevice();
    }
}

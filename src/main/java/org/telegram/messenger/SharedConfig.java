/*
 * Holds device-wide settings, here the cached device performance class.
 */
package org.telegram.messenger;

/** Device-wide settings. */
public class SharedConfig {
    public static final int PERFORMANCE_CLASS_LOW = 0;
    public static final int PERFORMANCE_CLASS_AVERAGE = 1;
    public static final int PERFORMANCE_CLASS_HIGH = 2;

    /** -1 until measured; the preference "devicePerformanceClass" overrides the measure. */
    public static int devicePerformanceClass = -1;

    public static int getDevicePerformanceClass() {
        if (devicePerformanceClass == -1) {
            int saved = ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", android.content.Context.MODE_PRIVATE).getInt("devicePerformanceClass", -1);
            int cores = Runtime.getRuntime().availableProcessors();
            long memory = Runtime.getRuntime().maxMemory() / (1024 * 1024);
            // A saved value wins. Otherwise 2 or fewer cores, or a heap under 128 MB, gives LOW; 8
            // or more cores with at least 512 MB gives HIGH; anything else is AVERAGE, so 4 cores
            // and 256 MB give AVERAGE. The result is cached, so later calls skip this step.
            devicePerformanceClass = saved != -1 ? saved : cores <= 2 || memory < 128 ? PERFORMANCE_CLASS_LOW : cores >= 8 && memory >= 512 ? PERFORMANCE_CLASS_HIGH : PERFORMANCE_CLASS_AVERAGE;
        }
        return devicePerformanceClass;
    }
}

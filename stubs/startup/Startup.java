// Stand-in for a library's start-up state: whether it has started and when.
package startup;

public class Startup {
    public static final Object initLock = new Object();
    public static Object stateLock = new Object();
    public static boolean initialized;
    public static long initTime;

    /** The current wall-clock time in milliseconds. */
    public static long fetchTime() {
        return System.currentTimeMillis();
    }
}

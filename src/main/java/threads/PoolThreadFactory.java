/*
 * Each new thread is named pool-1, pool-2 and so on from an atomic counter, and is made a daemon
 * so it won't keep the process alive.
 */
package threads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Makes numbered daemon threads of the given priority for a pool. */
public class PoolThreadFactory implements ThreadFactory {
    private final int priority;
    private final AtomicInteger count = new AtomicInteger();

    public PoolThreadFactory(int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "pool-" + count.incrementAndGet());
        thread.setDaemon(true);
        // Thread.setPriority throws if the value is outside 1 to 10.
        thread.setPriority(priority);
        return thread;
    }
}

/*
 * Runs a daemon thread with its own Looper; posted runnables run there one at a time in post
 * order. A latch makes posters wait until the thread's Handler exists.
 */
package org.telegram.messenger;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * A background thread with its own looper; runnables posted to it run there in order.
 */
public class DispatchQueue extends Thread {
    private volatile Handler handler;
    private final CountDownLatch ready = new CountDownLatch(1);

    public DispatchQueue(String name) {
        super(name);
        setDaemon(true);
        start();
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(Looper.myLooper());
        // Counted down only after the handler is assigned, so waiters never see it unset.
        ready.countDown();
        Looper.loop();
    }

    private Handler handler() {
        try {
            // Blocks callers until run() has prepared the looper.
            ready.await();
        } catch (InterruptedException e) {
            FileLog.e(e);
        }
        return handler;
    }

    public boolean postRunnable(Runnable runnable) {
        return postRunnable(runnable, 0);
    }

    public boolean postRunnable(Runnable runnable, long delay) {
        // Zero or negative delays post at once.
        return delay <= 0 ? handler().post(runnable) : handler().postDelayed(runnable, delay);
    }
}

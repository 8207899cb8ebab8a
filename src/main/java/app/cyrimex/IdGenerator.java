package app.cyrimex;

import java.util.concurrent.atomic.AtomicLong;

/** Ids of page rows and texts, distinct within the app's run. */
public final class IdGenerator {
    private static final AtomicLong last = new AtomicLong();

    public static long nextId() {
        return last.incrementAndGet();
    }
}

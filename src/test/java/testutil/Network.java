/*
 * Alternates three times between a marker posted on the network queue and a main-looper idle, so
 * requests already sent are answered and their callbacks run on the main thread.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.telegram.tgnet.ConnectionsManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Lets every request sent so far be answered and delivered. */
public class Network {
    public static void flush() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            ConnectionsManager.networkQueue.postRunnable(done::countDown);
            done.await(5, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

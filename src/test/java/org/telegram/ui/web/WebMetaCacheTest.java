/*
 * Exercises WebMetaCache's save and load across instances. Each test puts titles and lets the main
 * looper run long enough for a delayed save to start. It then waits for Utilities.globalQueue to
 * reach a marker and reads the file back through a fresh instance.
 */
package org.telegram.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.messenger.FileStorage;
import org.telegram.messenger.Utilities;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebMetaCacheTest {
    /**
     * Runs main-looper work due within ms, then waits up to 5 seconds for a marker posted to
     * Utilities.globalQueue, so background work queued ahead of it has run. A final idle delivers
     * anything that work posted back to the main thread.
     */
    private static void settle(long ms) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        CountDownLatch done = new CountDownLatch(1);
        Utilities.globalQueue.postRunnable(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savesRecentTitlesAndLoadsThemBack() throws Exception {
        WebMetaCache cache = new WebMetaCache();
        cache.load();
        settle(0);
        assertTrue(cache.loaded);
        assertTrue(cache.entries.isEmpty());
        cache.put("https://untitled.example/", "");
        cache.put("https://old.example/", "Old");
        // Ages this entry by 8 days (691,200,000 ms). After reload it must be gone, as must the
        // empty-title entry, while the 105 fresh puts come back capped at 100 entries.
        cache.entries.get("https://old.example/").time -= 8L * 24 * 3600 * 1000;
        for (int i = 0; i < 105; i++) {
            cache.put("https://a.example/" + i, "Page " + i);
        }
        settle(1000);
        assertFalse(cache.saving);
        assertTrue(new File(FileStorage.getDirectory(4), "webmetacache.dat").isFile());

        WebMetaCache loaded = new WebMetaCache();
        loaded.load();
        settle(0);
        assertTrue(loaded.loaded);
        assertEquals(100, loaded.entries.size());
        assertNull(loaded.getTitle("https://untitled.example/"));
        assertNull(loaded.getTitle("https://old.example/"));
    }

    @Test
    public void skipsSaveWhileOneRuns() throws Exception {
        WebMetaCache cache = new WebMetaCache();
        CountDownLatch writing = new CountDownLatch(1);
        // Holds the queue for up to 5 seconds, so the save scheduled after the first put stays in
        // flight and saving is still true when the second put arrives.
        Utilities.globalQueue.postRunnable(() -> {
            try {
                writing.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        cache.put("https://first.example/", "First");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(cache.saving);
        cache.put("https://second.example/", "Second");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        writing.countDown();
        settle(0);
        assertFalse(cache.saving);

        WebMetaCache loaded = new WebMetaCache();
        loaded.load();
        settle(0);
        assertEquals("First", loaded.getTitle("https://first.example/"));
        // Only the first title reached the file; the put made while a save was running led to no
        // save of its own within this test.
        assertNull(loaded.getTitle("https://second.example/"));
    }
}

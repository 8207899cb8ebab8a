/*
 * Robolectric tests for HeartbeatStorage, which keeps heartbeat days in a preferences store named
 * by its second argument. Each test uses its own name (a, b, c) so that stored data does not mix
 * between tests. New instances with the same name read back what earlier ones wrote. Dates are day
 * strings made by formatDate from epoch milliseconds.
 */
package heartbeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.datastore.preferences.core.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatStorageTest {
    /**
     * Milliseconds in one day.
     */
    private static final long DAY = 86_400_000L;
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void recordsTodayOncePerDayAndKeepsIt() {
        // Two separate instances record on the same day, yet the stored count stays 1 and the
        // last-used date is today.
        new HeartbeatStorage(context, "a").recordHeartbeat();
        new HeartbeatStorage(context, "a").recordHeartbeat();
        HeartbeatStorage reopened = new HeartbeatStorage(context, "a");
        String today = HeartbeatStorage.formatDate(System.currentTimeMillis());
        assertEquals(today, reopened.storage.getSync(HeartbeatStorage.LAST_USED_DATE_KEY, null));
        assertEquals(1L, reopened.storage.getSync(HeartbeatStorage.COUNT_KEY, 0L));
    }

    @Test
    public void storesDaysPerUserAgentThenReportsAndCleansUp() {
        HeartbeatStorage storage = new HeartbeatStorage(context, "b");
        long now = System.currentTimeMillis();
        // Two days ago and yesterday go to ua1 and today goes to ua2. Then yesterday is recorded
        // for ua2 and is expected to leave ua1.
        storage.recordUserAgent(now - 2 * DAY, "ua1");
        storage.recordUserAgent(now - DAY, "ua1");
        storage.recordUserAgent(now, "ua2");
        // a day belongs to one user agent: it moves from ua1 to ua2
        storage.recordUserAgent(now - DAY, "ua2");

        // Read through a fresh instance. Two results are expected: ua1 with the day two days back,
        // and ua2 with yesterday. Today is not reported.
        ArrayList<HeartbeatResult> stored = new HeartbeatStorage(context, "b").getStoredHeartbeats();
        assertEquals(2, stored.size());
        for (HeartbeatResult result : stored) {
            // Sorting makes the comparison independent of the order in which dates were stored.
            Collections.sort(result.dates);
            String expected = HeartbeatStorage.formatDate(now - (result.userAgent.equals("ua1") ? 2 : 1) * DAY);
            assertEquals(Collections.singletonList(expected), result.dates);
        }
        // reported days are gone; today's stays but is not reported
        assertTrue(storage.getStoredHeartbeats().isEmpty());
        // ua1's key is removed entirely once its days are reported, while ua2 keeps only today.
        assertEquals(null, storage.storage.getSync(new Preferences.Key<>("ua1"), null));
        assertEquals(Collections.singleton(HeartbeatStorage.formatDate(now)), storage.storage.getSync(new Preferences.Key<>("ua2"), null));
    }

    @Test
    public void newDayOncePerUtcDayPerKey() {
        // DAY - 1 is the last millisecond of the first epoch day, so it still formats as that day.
        assertEquals("1970-01-01", HeartbeatStorage.formatDate(DAY - 1));
        HeartbeatStorage storage = new HeartbeatStorage(context, "c");
        // The first check for day 1 returns true and records it. A new instance checking later in
        // that same day (2 * DAY - 1) returns false. A different key is tracked on its own, and
        // the next day (2 * DAY) is new again.
        assertTrue(storage.isNewDay(DAY));
        assertFalse(new HeartbeatStorage(context, "c").isNewDay(2 * DAY - 1));
        assertTrue(storage.isNewDayForKey(new Preferences.Key<>("other"), DAY));
        assertTrue(storage.isNewDay(2 * DAY));
    }
}

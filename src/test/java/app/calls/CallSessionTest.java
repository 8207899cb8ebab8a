/*
 * Checks CallSession's lifecycle on account 0: start and stop may each be called twice, the
 * session listens for callStreamStateChanged only while started, and its callback hears state
 * changes of its own stream but not those of another session.
 */
package app.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.messenger.NotificationCenter;

@RunWith(RobolectricTestRunner.class)
public class CallSessionTest {
    /**
     * Counts callback invocations; it starts at 0 because JUnit creates a new instance per test
     * method.
     */
    private int updates;

    @Test
    public void startsAndStopsOnce() {
        CallSession session = new CallSession(0, 7L);
        session.start();
        // A second start must leave the same state as one; stop is repeated the same way below.
        session.start();
        assertTrue(session.stream.running && session.processor.running && session.processor.s);
        assertEquals(7L, session.stream.callId);
        assertTrue(NotificationCenter.getInstance(0).hasObservers(NotificationCenter.callStreamStateChanged));
        session.stop();
        session.stop();
        assertFalse(session.started || session.stream.running || session.processor.running);
        // No observer may remain for this notification once the session stops, so nothing keeps
        // delivering to a stopped session.
        assertFalse(NotificationCenter.getInstance(0).hasObservers(NotificationCenter.callStreamStateChanged));
    }

    @Test
    public void ownStreamUpdatesReachCallbackWhileStarted() {
        CallSession session = new CallSession(0, 1L);
        CallSession other = new CallSession(0, 2L);
        session.callback = new UpdateHandler(() -> updates++);
        NotificationCenter center = NotificationCenter.getInstance(0);
        // Posted before start, so the callback must not hear it.
        center.postNotificationName(NotificationCenter.callStreamStateChanged, 1L, session.stream);
        assertEquals(0, updates);
        // the stream's own start is already heard
        session.start();
        assertEquals(1, updates);
        other.start();
        // This post carries id 2 and the other session's stream, so the session for id 1 must
        // ignore it.
        center.postNotificationName(NotificationCenter.callStreamStateChanged, 2L, other.stream);
        assertEquals(1, updates);
        center.postNotificationName(NotificationCenter.callStreamStateChanged, 1L, session.stream);
        assertEquals(2, updates);
        session.stop();
        // After stop the same notification no longer reaches the callback.
        center.postNotificationName(NotificationCenter.callStreamStateChanged, 1L, session.stream);
        assertEquals(2, updates);
        other.stop();
    }
}

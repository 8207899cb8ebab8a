/*
 * Exercises one adapter class whose behavior is chosen by the int passed to its constructor, under
 * Robolectric so that logging, media codecs, activities and notifications run against shadows.
 * Most tests use the shared mode-0 instance, and modes 11, 12 and 13 are built inline where
 * another behavior is checked. Each test calls adapter methods directly and checks the returned
 * objects or their side effects: log entries, started activities, a cleaner thread and
 * notification posts.
 */
package app.adapter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.stub.NoOpListener;

import clock.ClockSource;

import com.google.android.datatransport.Priority;
import com.google.android.gms.tasks.Tasks;

import drm.FailedSession;
import drm.SessionReference;
import drm.UnsupportedProtectionException;

import executors.SafeExecutor;

import extractor.DiscardingSampleOutput;
import extractor.SeekIndex;

import java.io.IOException;
import java.nio.ShortBuffer;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import media.TrackFormat;

import modules.ModuleVersions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.NotificationCenter;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Cells.MessageCell;
import org.telegram.ui.LaunchActivity;

import scheduling.DelaySettings;
import scheduling.SchedulerSettings;
import scheduling.SchedulingFlag;

@RunWith(RobolectricTestRunner.class)
public class TypedCallbackAdapterTest {
    /**
     * JUnit builds a new test instance for each method, so each test gets its own mode-0 adapter
     * and no state carries between tests.
     */
    private final TypedCallbackAdapter adapter = new TypedCallbackAdapter(0);

    @Test
    public void remixAudioDownmixesSixChannels() {
        // Two interleaved six-channel frames, {100,300,1,2,3,4} and {-50,50,5,6,7,8}; only
        // channels 0 and 1 of each frame reach the expected outputs.
        short[] frames = {100, 300, 1, 2, 3, 4, -50, 50, 5, 6, 7, 8};
        // Capacity 4 holds exactly two frames of two channels.
        ShortBuffer stereo = ShortBuffer.allocate(4);
        adapter.remixAudio(ShortBuffer.wrap(frames), 6, stereo, 2);
        // Stereo keeps channels 0 and 1 of each frame unchanged: 100,300 then -50,50.
        assertArrayEquals(new short[] {100, 300, -50, 50}, stereo.array());
        ShortBuffer mono = ShortBuffer.allocate(2);
        adapter.remixAudio(ShortBuffer.wrap(frames), 6, mono, 1);
        // Mono expects the mean of channels 0 and 1: (100+300)/2 = 200 and (-50+50)/2 = 0.
        assertArrayEquals(new short[] {200, 0}, mono.array());
        // Three output channels are rejected with IllegalArgumentException rather than mapped.
        assertThrows(IllegalArgumentException.class, () -> adapter.remixAudio(ShortBuffer.wrap(frames), 6, ShortBuffer.allocate(6), 3));
    }

    /**
     * Builds a ModuleVersions stub that ignores context and module id and reports the two fixed
     * numbers.
     */
    private static ModuleVersions versions(int local, int remote) {
        return new ModuleVersions() {
            public int getLocalVersion(Context context, String moduleId) {
                return local;
            }

            public int getRemoteVersion(Context context, String moduleId, boolean forceStaging) {
                return remote;
            }
        };
    }

    @Test
    public void selectModulePrefersRemoteUnlessLower() {
        // Expected selections by (local, remote): (0,0) gives 0, a lower remote (5,2) gives -1,
        // and an equal (3,3) or higher (0,4) remote gives 1.
        assertEquals(0, adapter.selectModule(null, "m", versions(0, 0)).selection);
        assertEquals(-1, adapter.selectModule(null, "m", versions(5, 2)).selection);
        assertEquals(1, adapter.selectModule(null, "m", versions(3, 3)).selection);
        assertEquals(1, adapter.selectModule(null, "m", versions(0, 4)).selection);
    }

    @Test
    public void onFailureLogsTheInstallRequest() {
        Exception failure = new Exception("no module");
        adapter.onFailure(failure);
        // ShadowLog records Log calls; the first entry under this tag must carry the very same
        // exception object as its throwable.
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("OptionalModuleUtils").get(0);
        assertSame(failure, item.throwable);
    }

    @Test
    public void providersGiveExecutorOrSchedulerSettings() throws Exception {
        // Mode 12 returns an executor from get(); the latch proves a submitted task actually runs,
        // with a five-second limit.
        SafeExecutor executor = (SafeExecutor) new TypedCallbackAdapter(12).get();
        CountDownLatch ran = new CountDownLatch(1);
        executor.execute(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));

        SchedulerSettings settings = (SchedulerSettings) adapter.get();
        // The mode-0 adapter returns scheduler settings with one delay entry per Priority value.
        assertEquals(Priority.values().length, settings.values.size());
        // Deltas are in milliseconds: DEFAULT waits 30 s and HIGHEST 1 s.
        assertEquals(30000L, settings.values.get(Priority.DEFAULT).delta);
        assertEquals(1000L, settings.values.get(Priority.HIGHEST).delta);
        DelaySettings veryLow = settings.values.get(Priority.VERY_LOW);
        // VERY_LOW waits 86400000 ms, which is 24 hours, and also carries the DEVICE_IDLE flag,
        // while DEFAULT has no flags.
        assertEquals(86400000L, veryLow.delta);
        assertEquals(Collections.singleton(SchedulingFlag.DEVICE_IDLE), veryLow.flags);
        assertTrue(settings.values.get(Priority.DEFAULT).flags.isEmpty());
        ClockSource clock = settings.clock;
        // The settings clock reads wall time, so its value must fall between two
        // System.currentTimeMillis reads taken around it.
        long before = System.currentTimeMillis();
        long now = clock.now();
        assertTrue(now >= before && now <= System.currentTimeMillis());
        // Robolectric's shadowed elapsed-realtime clock does not advance on its own, so this exact
        // comparison holds.
        assertEquals(android.os.SystemClock.elapsedRealtime(), new NoOpListener(0).now());
    }

    @Test
    public void rpcResultBecomesBundleOrServiceNotAvailable() throws Exception {
        Bundle bundle = new Bundle();
        assertSame(bundle, adapter.then(Tasks.forResult(bundle)));
        // A failed task becomes an IOException with the message SERVICE_NOT_AVAILABLE, keeping the
        // original exception as its cause.
        IOException e = assertThrows(IOException.class, () -> adapter.then(Tasks.forException(new IllegalStateException("down"))));
        assertEquals("SERVICE_NOT_AVAILABLE", e.getMessage());
        assertTrue(e.getCause() instanceof IllegalStateException);
    }

    @Test
    public void drmIsUnsupported() {
        TrackFormat clear = new TrackFormat();
        TrackFormat secure = new TrackFormat();
        secure.drmData = new byte[] {1};
        // A format counts as protected as soon as drmData is non-null, even with one byte: 0 for
        // clear, 1 for protected.
        assertEquals(0, adapter.getCryptoType(clear));
        assertEquals(1, adapter.getCryptoType(secure));
        // Clear content gets no session; protected content gets a failed session with error code
        // 6001 caused by UnsupportedProtectionException, and pre-acquiring gives the shared EMPTY
        // reference.
        assertNull(adapter.acquireSession(null, clear));
        FailedSession session = (FailedSession) adapter.acquireSession(null, secure);
        assertEquals(6001, session.error.errorCode);
        assertTrue(session.error.getCause() instanceof UnsupportedProtectionException);
        assertSame(SessionReference.EMPTY, adapter.preacquireSession(null, secure));
    }

    @Test
    public void extractorOutputDiscardsAndCannotSeek() {
        DiscardingSampleOutput output = (DiscardingSampleOutput) adapter.createTrackOutput(1, 2);
        // Each call builds a new output object, so no two tracks share one.
        assertNotSame(output, adapter.createTrackOutput(1, 2));
        // Writing 10 bytes from offset 2 of a 16-byte buffer reports all 10 as consumed.
        assertEquals(10, output.sampleData(new byte[16], 2, 10));
        SeekIndex seekMap = adapter.createSeekMap();
        assertFalse(seekMap.isSeekable());
        assertEquals(Long.MIN_VALUE + 1, seekMap.getDurationUs());
        NoOpListener placeholder = new NoOpListener(0);
        // The NoOpListener placeholder refuses each of the three extractor-output calls with
        // UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> placeholder.openTrack(1, 2));
        assertThrows(UnsupportedOperationException.class, () -> placeholder.setSeekInfo(seekMap));
        assertThrows(UnsupportedOperationException.class, placeholder::finishTracks);
    }

    @Test
    public void codecListComesFromThePlatform() {
        MediaCodecInfo.CodecCapabilities caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 640, 480)).setColorFormats(new int[] {21}).build();
        // ShadowMediaCodecList stands in for the platform codec list, so the adapter's count and
        // lookup see only this one registered codec.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder").setCapabilities(caps).build());
        assertEquals(1, adapter.getCodecCount());
        assertEquals("test.avc.decoder", adapter.getCodecInfo(0).getName());
        // Expected answers: secure-playback is reported for video/avc with these capabilities but
        // not for video/hevc, and tunneled-playback is not reported.
        assertTrue(adapter.isFeatureSupported("secure-playback", "video/avc", caps));
        assertFalse(adapter.isFeatureSupported("secure-playback", "video/hevc", caps));
        assertFalse(adapter.isFeatureSupported("tunneled-playback", "video/avc", caps));
    }

    /**
     * The tracked Object is referenced nowhere else, so the garbage collector may clear it and
     * queue the reference; the set keeps the reference object itself reachable until then.
     */
    private static void track(ReferenceCleaner cleaner, CountDownLatch cleaned) {
        cleaner.references.add(new CleanableReference(new Object(), cleaner.queue, cleaner.references, cleaned::countDown));
    }

    @Test
    public void cleanerRunsActionsOfCollectedReferences() throws Exception {
        ReferenceCleaner cleaner = (ReferenceCleaner) adapter.createCleaner(null);
        // Creating the cleaner must start a daemon thread named MlKitCleaner, so that thread
        // cannot keep the JVM alive.
        assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("MlKitCleaner") && t.isDaemon()));
        CountDownLatch cleaned = new CountDownLatch(1);
        track(cleaner, cleaned);
        // System.gc is only a request, so the loop retries up to 100 times with 50 ms waits, about
        // five seconds at most, and stops early once the action has run.
        for (int i = 0; i < 100 && cleaned.getCount() > 0; i++) {
            System.gc();
            cleaned.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, cleaned.getCount());
        assertEquals(1, cleaner.references.size());
    }

    @Test
    public void restartRebuildsTheLaunchActivityUi() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Single-element arrays act as counters that the anonymous class and the lambda can
        // change, since captured locals must be effectively final.
        int[] views = {0};
        activity.presentFragment(new BaseFragment() {
            @Override
            public View createView(Context context) {
                views[0]++;
                return new View(context);
            }
        });
        int[] restarts = {0};
        NotificationCenter.NotificationCenterDelegate observer = (id, account, args) -> restarts[0]++;
        NotificationCenter.getGlobalInstance().addObserver(observer, NotificationCenter.appWillRestart);
        // Mode 11 neither posts appWillRestart nor builds the fragment's view again.
        new TypedCallbackAdapter(11).restartLaunchActivity();
        assertEquals(0, restarts[0]);
        assertEquals(1, views[0]);
        // Mode 13 posts appWillRestart once and makes the presented fragment's createView run a
        // second time.
        new TypedCallbackAdapter(13).restartLaunchActivity();
        assertEquals(1, restarts[0]);
        assertEquals(2, views[0]);
        // The observer sits on the global NotificationCenter, so it is removed to keep it out of
        // later tests.
        NotificationCenter.getGlobalInstance().removeObserver(observer, NotificationCenter.appWillRestart);
    }

    @Test
    public void cellCallbacksOpenLinksAndAskSelection() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        MessageCell cell = new MessageCell(activity);
        adapter.openWebPage(cell, null, "https://example.org/a", false);
        // openWebPage must start an activity whose data is the given URL, read from the shadow of
        // the hosting activity.
        assertEquals(Uri.parse("https://example.org/a"), shadowOf(activity).getNextStartedActivity().getData());
        new NoOpListener(0).E1(cell, null, "https://example.org/b", true);
        assertEquals(Uri.parse("https://example.org/b"), shadowOf(activity).getNextStartedActivity().getData());

        MessageObject sent = new MessageObject();
        sent.id = 7;
        MessageObject sending = new MessageObject();
        sending.id = -1;
        MessageObject service = new MessageObject();
        service.id = 8;
        service.isService = true;
        // The adapter treats the message with id 7 as selectable and the one with id -1 as not.
        assertTrue(adapter.isMessageSelectable(sent));
        assertTrue(new NoOpListener(0).X0(sent));
        assertFalse(adapter.isMessageSelectable(sending));
        assertFalse(new NoOpListener(0).X0(service));
    }

    @Test
    public void billingMapperAppliesTheObject() {
        com.google.android.gms.internal.play_billing.ValueSupplier billing = () -> "offer";
        // apply hands back the value the supplier yields.
        assertEquals("offer", adapter.apply(billing));
    }
}

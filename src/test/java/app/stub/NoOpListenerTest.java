/*
 * Tests for one NoOpListener class that plays many unrelated roles. They cover copying and
 * resampling 16-bit audio buffers, picking a module version, filtering push bundles and parsing a
 * date-time response. They also cover building backend components and clients, one-time startup
 * initialization, style getters and theme hooks, and parsing an offer from JSON. Most tests share
 * the instance built with 0. The style and offer tests build their own. The Robolectric runner
 * supplies the Android classes such as Bundle and Uri.
 */
package app.stub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;

import components.ComponentSource;

import config.ClientConfig;

import java.io.ByteArrayInputStream;
import java.nio.ShortBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import modules.VersionSource;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.ui.ActionBar.Theme;

import services.Backend;
import services.BackendHolder;

import startup.Startup;

import upstream.LoadStream;

@RunWith(RobolectricTestRunner.class)
public class NoOpListenerTest {
    /**
     * Shared by most tests; the tests that change static state (Startup flags, Theme hooks) set
     * that state themselves before and after use.
     */
    private final NoOpListener listener = new NoOpListener(0);

    @Test
    public void copySamplesCopiesEveryRemainingSample() {
        // Reading one sample moves the source position to 1. Only 1, 2 and 3 remain, and the
        // assertion expects exactly those, so copying starts at the current position rather than
        // at index 0.
        ShortBuffer src = ShortBuffer.wrap(new short[] {9, 1, 2, 3});
        src.get();
        ShortBuffer dst = ShortBuffer.allocate(3);
        // The numeric arguments 6 and 2 do not shorten the copy here: all three remaining samples
        // are expected in the three-slot destination.
        listener.copySamples(src, 6, dst, 2);
        assertArrayEquals(new short[] {1, 2, 3}, dst.array());
    }

    /**
     * Returns only the samples written so far. The position counts them, and flip sets the limit
     * to that count and rewinds to 0 before the bulk get. The buffer is left flipped, so it cannot
     * take more writes without a clear.
     */
    private static short[] written(ShortBuffer output) {
        short[] out = new short[output.position()];
        output.flip();
        output.get(out);
        return out;
    }

    @Test
    public void resampleWritesEveryInputFrameAndTheRepeats() {
        // Samples are numbered 1 to 441 so that each input value can be told apart in the output
        // and none is zero.
        short[] mono = new short[441];
        for (int i = 0; i < mono.length; i++) {
            mono[i] = (short) (i + 1);
        }
        ShortBuffer input = ShortBuffer.wrap(mono);
        ShortBuffer output = ShortBuffer.allocate(600);
        listener.resample(input, 44100, output, 48000, 1);
        short[] out = written(output);
        // 441 frames at 44100 Hz scale to 441 * 48000 / 44100 = 480 frames; the test expects 481
        // to be written, and the whole input to be consumed.
        assertEquals(481, out.length);
        assertEquals(0, input.remaining());
        // Collapsing runs of equal neighbours leaves 441 values ending in 441. So every input
        // sample appears, in order, and the 40 extra outputs are repeats rather than interpolated
        // values.
        List<Short> distinct = new ArrayList<>();
        for (short s : out) {
            if (distinct.isEmpty() || distinct.get(distinct.size() - 1) != s) {
                distinct.add(s);
            }
        }
        assertEquals(441, distinct.size());
        assertEquals(441, (short) distinct.get(440));

        output = ShortBuffer.allocate(16);
        // With two channels, doubling the rate repeats each interleaved pair (left, right) as a
        // whole, not each sample on its own.
        listener.resample(ShortBuffer.wrap(new short[] {1, -1, 2, -2, 3, -3, 4, -4}), 22050, output, 44100, 2);
        assertArrayEquals(new short[] {1, -1, 1, -1, 2, -2, 2, -2, 3, -3, 3, -3, 4, -4, 4, -4}, written(output));

        output = ShortBuffer.allocate(3);
        // Equal rates copy the samples through unchanged.
        listener.resample(ShortBuffer.wrap(new short[] {5, 6, 7}), 48000, output, 48000, 1);
        assertArrayEquals(new short[] {5, 6, 7}, written(output));

        // The test expects IllegalArgumentException when the output rate is lower than the input
        // rate, and when there are three channels.
        assertThrows(IllegalArgumentException.class, () -> listener.resample(ShortBuffer.allocate(4), 48000, ShortBuffer.allocate(4), 44100, 1));
        assertThrows(IllegalArgumentException.class, () -> listener.resample(ShortBuffer.allocate(6), 44100, ShortBuffer.allocate(12), 48000, 3));
    }

    /**
     * Stub that returns fixed versions whatever context or module id it gets, so the tests can
     * pass a null context.
     */
    private static VersionSource source(int preferred, int fallback) {
        return new VersionSource() {
            public int getPreferredVersion(Context context, String moduleId, boolean forceStaging) {
                return preferred;
            }

            public int getFallbackVersion(Context context, String moduleId) {
                return fallback;
            }
        };
    }

    @Test
    public void versionPolicyPrefersPreferredThenFallback() {
        // Expected mapping: a nonzero preferred version gives choice 1 with fallbackVersion 0. A
        // zero preferred version with a nonzero fallback gives -1. Both zero gives 0.
        assertEquals(1, listener.selectModule(null, "m", source(3, 2)).choice);
        assertEquals(0, listener.selectModule(null, "m", source(3, 2)).fallbackVersion);
        assertEquals(-1, listener.selectModule(null, "m", source(0, 2)).choice);
        assertEquals(0, listener.selectModule(null, "m", source(0, 0)).choice);
    }

    @Test
    public void pushReplyFilterDropsMessengerBundles() {
        // A bundle holding the google.messenger key yields a task that is already successful with
        // a null result. Any other bundle comes back as the very same object.
        Bundle own = new Bundle();
        own.putString("google.messenger", "x");
        Task dropped = listener.then(own);
        assertTrue(dropped.isSuccessful());
        assertNull(dropped.getResult());
        Bundle reply = new Bundle();
        reply.putString("registration_id", "token");
        assertSame(reply, listener.then(reply).getResult());
    }

    @Test
    public void parseReadsTheDateTimeOnTheFirstLine() throws Exception {
        // Only the first line is parsed, so the trailing text must not cause a failure. The +01:00
        // offset is applied, making the instant 02:04:05.678 UTC.
        byte[] body = "2024-01-02T03:04:05.678+01:00\nignored".getBytes(StandardCharsets.UTF_8);
        Object time = listener.parse(Uri.parse("https://example.org/time"), new LoadStream(new ByteArrayInputStream(body)));
        // The expected value is a boxed long, so parse must return a Long for equals to hold; an
        // Integer or a Date would fail.
        assertEquals(Instant.parse("2024-01-02T02:04:05.678Z").toEpochMilli(), time);
    }

    @Test
    public void componentFactoriesWrapBackendAndMakeClients() {
        Backend backend = new Backend() {
        };
        // The lookup answers only for Backend.class and returns null for any other type. So create
        // must fetch the Backend and wrap that same object in a BackendHolder.
        ComponentSource container = new ComponentSource() {
            public <T> T lookup(Class<T> type) {
                return type == Backend.class ? type.cast(backend) : null;
            }
        };
        assertSame(backend, ((BackendHolder) listener.create(container)).backend);
        ClientConfig config = new ClientConfig();
        // createClient keeps the given config by reference and builds a new DefaultClient on every
        // call.
        DefaultClient client = (DefaultClient) listener.createClient(config);
        assertSame(config, client.config);
        assertNotSame(client, listener.createClient(config));
    }

    @Test
    public void initializeRecordsTheStartTimeOnce() throws Exception {
        // Resets the static startup flags so the test starts uninitialized, whatever ran before in
        // this JVM.
        Startup.initialized = false;
        Startup.initTime = 0;
        long before = System.currentTimeMillis();
        // The latch holds all eight threads until countDown, so their initialize calls run at
        // nearly the same moment and race on the static fields.
        CountDownLatch start = new CountDownLatch(1);
        List<Thread> threads = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            Thread t = new Thread(() -> {
                try {
                    start.await();
                } catch (InterruptedException ignored) {
                }
                listener.initialize();
            });
            t.start();
            threads.add(t);
        }
        start.countDown();
        for (Thread t : threads) {
            t.join();
        }
        long first = Startup.initTime;
        assertTrue(Startup.initialized);
        // The recorded time must fall inside the test's own time window.
        assertTrue(first >= before && first <= System.currentTimeMillis());
        // The pause lets the clock move on, so a second write of initTime would show up as a
        // different value.
        Thread.sleep(5);
        listener.initialize();
        assertEquals(first, Startup.initTime);
    }

    @Test
    public void styleGettersAndThemeHooks() {
        // A listener built with 10 returns fixed colour constants, while the static empty instance
        // returns 0.
        NoOpListener style = new NoOpListener(10);
        assertEquals(0x66000000, style.A0());
        assertEquals(0x14FFFFFF, style.G());
        assertEquals(0x33FFFFFF, style.y());
        assertEquals(0, NoOpListener.empty.A0());

        float[][] seen = new float[1][];
        // v reports whether a theme hook listener is installed. It is cleared here so the false
        // case can be checked.
        Theme.getHooks().listener = null;
        assertFalse(listener.v());
        Theme.getHooks().listener = (animated, values) -> seen[0] = values;
        assertTrue(listener.v());
        float[] values = {0.5f, 1f};
        // w passes its arguments through to the installed hook unchanged, down to the same array
        // object.
        listener.w(true, values);
        assertSame(values, seen[0]);
        // Clears the hook so that later tests do not see this lambda.
        Theme.getHooks().listener = null;
    }

    @Test
    public void offerNeedsTokenAndPricingPhases() throws Exception {
        String phases = "\"pricingPhases\":[{\"billingPeriod\":\"P1M\",\"priceAmountMicros\":990000}]";
        // Offer JSON with a base plan, token, pricing phases, tags and installment details is
        // expected to parse to kind 7.
        NoOpListener offer = new NoOpListener(new JSONObject("{\"basePlanId\":\"monthly\",\"offerIdToken\":\"tok\"," + phases
                + ",\"offerTags\":[\"intro\"],\"installmentPlanDetails\":{\"commitmentPaymentsCount\":12}}"));
        assertEquals(7, offer.kind);
        // Leaving out offerIdToken, or leaving out pricingPhases, makes the constructor throw
        // JSONException.
        assertThrows(JSONException.class, () -> new NoOpListener(new JSONObject("{" + phases + "}")));
        assertThrows(JSONException.class, () -> new NoOpListener(new JSONObject("{\"offerIdToken\":\"tok\"}")));
    }
}

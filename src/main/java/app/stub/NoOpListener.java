/*
 * One final class stands in for many callback, factory and parser interfaces, and the int kind
 * chosen at construction decides which few constant results change. Most members are empty or
 * return false, null, 0 or a fixed float. A handful do real work: they open a link, copy or
 * upsample PCM frames, pick a module version, record a startup time once under two locks, build
 * clients and holders, read a date from a stream and filter a push bundle. The JSON constructor
 * only reads an offer object and keeps none of it. The only shared state is static: the preset
 * instance here and the Startup fields that initialize writes.
 */
package app.stub;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.style.CharacterStyle;

import androidx.media3.common.util.Util;

import app.cyrimex.Texts;

import audio.SampleCopier;

import billing.PricingPhases;

import client.Client;
import client.ClientFactory;

import com.google.android.gms.common.internal.PendingResultUtil.ResultConverter;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import components.ComponentSource;

import config.ClientConfig;

import extractor.SeekIndex;
import extractor.TrackSink;
import extractor.SampleOutput;

import extras.Extension;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.TreeMap;

import links.UrlOpener;

import loader.Initializer;
import loader.ResponseParser;

import messages.MessageCallbacks;

import modules.VersionChooser;
import modules.VersionSelection;
import modules.VersionSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.telegram.messenger.MediaPlayback;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.ImageReceiver;
import org.telegram.messenger.MessageMenu;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.tgnet.tl.TL_keyboard;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Cells.MessageSelection;
import org.telegram.ui.Cells.TopHeaderCell;
import org.telegram.ui.Cells.MessageCellListener;
import org.telegram.ui.Cells.MessageCell;
import org.telegram.ui.Components.CustomEmojiSpan;
import org.telegram.ui.Components.t51;
import org.telegram.ui.ChatScreen;

import playback.FirstFrameListener;

import push.PushSettings;

import registry.InstanceFactory;

import resampling.Resampler;

import services.Backend;
import services.BackendHolder;

import startup.Startup;

import style.StyleProvider;

import theme.ThemeCallbacks;

import time.TimeSource;

import media.TrackFormat;

import upstream.LoadStream;

/**
 * Shared implementation of many callback interfaces. Most members do nothing;
 * {@link #kind} selects the variant where the result depends on it.
 */
public final class NoOpListener implements VersionChooser, ThemeCallbacks, ResponseParser,
        FirstFrameListener, TrackSink, ClientFactory, ResultConverter, SuccessContinuation, Initializer, t51,
        MessageCellListener, SampleCopier, MessageCallbacks, TimeSource, InstanceFactory, Resampler, StyleProvider {

    /**
     * Preset with kind 11, which matches no case label, so every kind-switched method returns its
     * default branch for it.
     */
    public static final NoOpListener empty = new NoOpListener(11);
    public static NoOpListener shared;

    /**
     * Fixed per instance: the int constructor takes it from the caller, the JSON constructor sets
     * 7 and the no-arg constructor sets 25. Only the value 10 changes any result, and only in A0,
     * G and y.
     */
    public final int kind;

    public NoOpListener(int kind) {
        this.kind = kind;
    }

    @Override public void A() {
    }

    /**
     * Returns the fixed constant only when kind is 10; every other kind, including the preset's
     * 11, gets 0.
     */
    @Override public int A0() {
        switch (this.kind) {
            case 10:
                return 1711276032;
            default:
                return 0;
        }
    }

    @Override public void A1(MessageCell v, int i) {
    }

    @Override public void B(MessageCell v, ImageReceiver n) {
    }

    @Override public void B0(MessageCell v, boolean first, boolean second) {
    }

    /**
     * Returns value untouched whatever the bounds, so B1(5, 0, 3) is 5 and no clamping happens.
     */
    @Override public int B1(int value, int from, int to) {
        return value;
    }

    @Override public void C(MessageCell v) {
    }

    @Override public void C0(MessageCell v) {
    }

    @Override public void C1(MessageCell v) {
    }

    @Override public void D(MediaPlayback a) {
    }

    @Override public void D1(MessageObject m) {
    }

    /**
     * Both branches return 0, so the kind has no effect on this result.
     */
    @Override public int E() {
        switch (this.kind) {
            case 10:
                return 0;
            default:
                return 0;
        }
    }

    @Override
    public void E1(MessageCell v, TLRPC.WebPage w, String url, boolean b) {
        // Only the url is used, and the page and flag are ignored. v must be non-null because its
        // context is read.
        UrlOpener.open(v.getContext(), url);
    }

    @Override public void F(MessageCell v, TLRPC.Document document, RectF rect) {
    }

    /**
     * For kind 10 this returns a fixed non-zero int; for any other kind it returns 0.
     */
    @Override public int G() {
        switch (this.kind) {
            case 10:
                return 352321535;
            default:
                return 0;
        }
    }

    @Override public boolean G0(long id) {
        return false;
    }

    @Override public CharacterStyle G1(MessageCell v) {
        return null;
    }

    @Override public void H(MessageCell v) {
    }

    @Override public void H0(MessageCell v) {
    }

    @Override
    public void H1(MessageObject m, String first, String second, String third, String fourth, int i, int j) {
    }

    /**
     * Both branches give -1.0f, so every instance returns the same value.
     */
    @Override public float I() {
        switch (this.kind) {
            case 10:
                return -1.0f;
            default:
                return -1.0f;
        }
    }

    @Override public void I0(MessageCell v, TL_keyboard.KeyboardInlineButton button) {
    }

    @Override public boolean I1(MessageCell v, MessageObject m) {
        return false;
    }

    /**
     * Every track-sink method here (finishTracks, setSeekInfo, openTrack) throws, so this object
     * cannot be handed to code that actually extracts tracks.
     */
    @Override public void finishTracks() {
        throw new UnsupportedOperationException();
    }

    @Override public void copySamples(ShortBuffer src, int inChannelCount, ShortBuffer dst, int outChannelCount) {
        // The channel counts are ignored and every remaining sample is copied unchanged. dst needs at least
        // src.remaining() free, or ShortBuffer.put throws BufferOverflowException.
        dst.put(src);
    }

    @Override public void K(MessageObject m) {
    }

    @Override public void K1() {
    }

    @Override public boolean L(MessageCell v, TLRPC.TodoItem item, boolean b) {
        return false;
    }

    /**
     * Same as I: -1.0f for every kind.
     */
    @Override public float M() {
        switch (this.kind) {
            case 10:
                return -1.0f;
            default:
                return -1.0f;
        }
    }

    @Override public boolean N() {
        return false;
    }

    @Override public void N0(MessageCell v, CharacterStyle c, boolean b) {
    }

    @Override
    public void N1(MessageCell v, TLRPC.MessageExtendedMedia media) {
    }

    @Override public boolean O(MessageCell v) {
        return false;
    }

    @Override public boolean O0(MessageCell v, boolean b) {
        return false;
    }

    @Override
    public void O1(MessageCell v, TLRPC.User u, TLRPC.Document d, String s) {
    }

    @Override public boolean P() {
        return false;
    }

    @Override public void P0(MessageCell v) {
    }

    @Override public boolean P1(MessageCell v, TLRPC.PollAnswer answer) {
        return false;
    }

    @Override
    public void Q(MessageCell v, TLRPC.Chat c, int i, float x, float y, boolean b) {
    }

    @Override public void Q0(MessageCell v) {
    }

    @Override
    public void Q1(MessageCell v, MessageMenu o) {
    }

    @Override public void R(MessageCell v) {
    }

    @Override public void S() {
    }

    @Override public ChatScreen S1() {
        return null;
    }

    @Override public int T() {
        return 0;
    }

    /**
     * Returns 0.0f whatever the kind.
     */
    @Override public float U() {
        switch (this.kind) {
            case 10:
                return 0.0f;
            default:
                return 0.0f;
        }
    }

    @Override public void U1(String first, String second) {
    }

    @Override
    public Extension V() {
        return null;
    }

    @Override public boolean V1(long id) {
        return false;
    }

    /**
     * Asks the source for the preferred version first, with the flag set to true. If that is
     * non-zero, choice becomes 1 and the fallback is never queried, so fallbackVersion keeps
     * whatever the new VersionSelection holds. Otherwise the fallback is queried and choice
     * becomes -1 only when it is non-zero. For example, preferred 0 and fallback 3 give choice -1
     * with fallbackVersion 3; if both are 0, choice keeps its value from the new VersionSelection.
     */
    @Override
    public VersionSelection selectModule(Context context, String moduleId, VersionSource source) {
        VersionSelection result = new VersionSelection();
        if ((result.preferredVersion = source.getPreferredVersion(context, moduleId, true)) != 0) {
            result.choice = 1;
            return result;
        }
        if ((result.fallbackVersion = source.getFallbackVersion(context, moduleId)) != 0) {
            result.choice = -1;
        }
        return result;
    }

    @Override
    public void W1(MessageCell v, int i, float x, float y, boolean b) {
    }

    @Override public boolean X(MessageCell v) {
        return false;
    }

    @Override
    public boolean X0(MessageObject m) {
        // Selectability is decided entirely by MessageSelection for the given message.
        return MessageSelection.isSelectable(m);
    }

    @Override public boolean X1(MessageCell v, TLRPC.TodoItem item) {
        return false;
    }

    @Override public void Y(String s) {
    }

    @Override public boolean Z(MessageCell v, TLRPC.User u) {
        return false;
    }

    @Override public void Z1(MessageCell v) {
    }

    // Records the start time once; later calls return without doing anything.
    @Override public void initialize() {
        // initLock is held across the check, the fetch and the write, so a second caller blocks
        // until the first has finished and then sees initialized as true. stateLock guards only
        // the flag and the time, so code that holds just stateLock never sees initialized set
        // without initTime.
        synchronized (Startup.initLock) {
            Object stateLock = Startup.stateLock;
            synchronized (stateLock) {
                if (Startup.initialized) {
                    return;
                }
            }
            // fetchTime runs outside stateLock, so holders of stateLock are not blocked while it
            // runs; initLock still keeps it to one caller at a time.
            long time = Startup.fetchTime();
            synchronized (stateLock) {
                SystemClock.elapsedRealtime();
                Startup.initTime = time;
                Startup.initialized = true;
            }
        }
    }

    @Override
    public Object create(ComponentSource container) {
        // Each call looks up the Backend in the given container and wraps it in a new
        // BackendHolder; the lookup's result, null or not, is passed straight through.
        return new BackendHolder(container.lookup(Backend.class));
    }

    @Override public void a1() {
    }

    @Override public void b(TrackFormat format) {
    }

    @Override public void b0(int i) {
    }

    @Override public void b2(MessageCell v, long j) {
    }

    @Override public boolean c() {
        return false;
    }

    @Override public boolean c0() {
        return false;
    }

    @Override public Client createClient(ClientConfig config) {
        // A new DefaultClient is built from the config on every call; nothing is cached.
        return new DefaultClient(config);
    }

    @Override public int d0() {
        switch (this.kind) {
            case 10:
                return 0;
            default:
                return 0;
        }
    }

    @Override public void d1(MessageCell v, TL_keyboard.KeyboardButtonProto proto) {
    }

    /**
     * Unlike most boolean members here, this one returns true.
     */
    @Override public boolean e() {
        return true;
    }

    @Override
    public void e0(MessageCell v, float x, float y) {
    }

    @Override public boolean e2(MessageCell v, TL_iv.PageBlock p) {
        return false;
    }

    @Override public String f(MessageCell v) {
        return null;
    }

    @Override public int f0(MessageCell v) {
        return 0;
    }

    @Override public void f2(MessageCell v) {
    }

    /**
     * Every Result is converted to null.
     */
    @Override public Object convert(com.google.android.gms.common.api.Result r) {
        return null;
    }

    @Override public void g0(MessageCell v) {
    }

    @Override
    public void h(MessageCell v, ArrayList items, int i, int j, int k) {
    }

    @Override public boolean h0() {
        return false;
    }

    @Override public void h2() {
    }

    @Override public void i() {
    }

    @Override public void i0() {
    }

    @Override
    public void i1(MessageCell v, int i) {
    }

    @Override
    public void i2(MessageCell v, TLRPC.ReactionCount count, boolean b, float x, float y) {
    }

    @Override public void setSeekInfo(SeekIndex seekInfo) {
        throw new UnsupportedOperationException();
    }

    @Override public void j0(String s) {
    }

    @Override
    public void k(MessageCell v, TLRPC.PollAnswer answer, TLRPC.MessageMedia media, int i) {
    }

    @Override public boolean k0(CustomEmojiSpan r) {
        return false;
    }

    @Override public boolean k2(int i) {
        return false;
    }

    @Override public void l(MessageCell v) {
    }

    @Override public int l0() {
        switch (this.kind) {
            case 10:
                return 0;
            default:
                return 0;
        }
    }

    @Override public void l1(MessageCell v, float x, float y) {
    }

    @Override public void m() {
    }

    @Override public void m0(MessageCell v, float x, float y) {
    }

    @Override public void m2() {
    }

    @Override
    public Object parse(Uri uri, LoadStream s) throws IOException {
        // Only the first line is read and decoded with the platform default charset. On an empty
        // stream readLine returns null, and that null is what parseXsDateTime receives.
        return Util.parseXsDateTime(new BufferedReader(new InputStreamReader(s)).readLine());
    }

    // Stretches the input to the output rate by repeating the last written frame in between.
    @Override
    public void resample(ShortBuffer input, int inputRate, ShortBuffer output, int outputRate, int channels) {
        if (inputRate > outputRate) {
            throw new IllegalArgumentException("Illegal use of UpsampleAudioResampler");
        }
        if (channels != 1 && channels != 2) {
            throw new IllegalArgumentException(Texts.concat(channels, "Illegal use of UpsampleAudioResampler. Channels:"));
        }
        // Counts frames, not samples: 6 interleaved stereo samples give 3 frames.
        int inputLeft = input.remaining() / channels;
        // Extra frames needed to reach the output rate. With 3 frames from 44100 to 48000 Hz:
        // ceil(48000 / 44100 * 3) = ceil(3.27) = 4, so 1 extra frame. With equal rates the result
        // is 0.
        int extraLeft = (int) Math.ceil((double) outputRate / inputRate * inputLeft) - inputLeft;
        float inputTotal = inputLeft;
        // Both ratios start at 1.0. When extraTotal is 0 the division gives NaN, but the extraLeft
        // == 0 test comes first, so that NaN is never compared. When the input is empty both
        // counts are 0 and the loop does not run.
        float inputRatio = inputTotal / inputTotal;
        float extraTotal = extraLeft;
        float extraRatio = extraTotal / extraTotal;
        // The loop runs until every input frame and every repeat is written. Once the repeats run
        // out (at once when the rates are equal), the remaining input frames are copied as they are.
        while (inputLeft > 0 || extraLeft > 0) {
            // The input frame wins when its remaining fraction is at least the repeats' remaining
            // fraction, which spreads the repeats evenly. Tracing 3 input frames and 1 repeat: at
            // 1.0 vs 1.0 frame 1 is copied and inputRatio becomes 2/3. Then 2/3 < 1.0, so frame 1
            // is repeated and extraRatio becomes 0. Frames 2 and 3 follow, giving f1 f1 f2 f3.
            // Because the first pass always copies, a previous frame exists before any repeat.
            if (extraLeft == 0 || inputRatio >= extraRatio) {
                output.put(input.get());
                if (channels == 2) {
                    output.put(input.get());
                }
                inputLeft--;
                // inputLeft is an int but inputTotal is a float, so this is float division and
                // gives fractions such as 2/3, not 0.
                inputRatio = inputLeft / inputTotal;
                continue;
            }
            // An absolute get that reads the sample one frame back. For stereo, after this put the
            // position has moved on by one, so the second read at position - 2 lands on the
            // previous frame's right channel. Output needs room for (inputLeft + extraLeft) *
            // channels samples.
            output.put(output.get(output.position() - channels));
            if (channels == 2) {
                output.put(output.get(output.position() - channels));
            }
            extraLeft--;
            extraRatio = extraLeft / extraTotal;
        }
    }

    @Override
    public void n2(MessageCell v, int i, int j) {
    }

    @Override public void o(MessageCell v) {
    }

    /**
     * Throws like the other track-sink members.
     */
    @Override public SampleOutput openTrack(int id, int type) {
        throw new UnsupportedOperationException();
    }

    @Override public TopHeaderCell o2() {
        return null;
    }

    @Override public void onFirstFrameRendered() {
    }

    @Override public void p() {
    }

    @Override
    public void p0(MessageCell v, TLRPC.User u, float x, float y) {
    }

    @Override public boolean p1() {
        return false;
    }

    @Override public void q(MessageCell v) {
    }

    @Override public void q0() {
    }

    @Override public void r(MessageCell v) {
    }

    @Override public void r0(MessageCell v, float x, float y, boolean b) {
    }

    @Override public boolean r1(MessageCell v, int i) {
        return false;
    }

    /**
     * Time since boot in milliseconds, counting deep sleep, so it does not jump when the wall
     * clock is changed.
     */
    @Override public long now() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Returns true for every message.
     */
    @Override public boolean s0(MessageObject m) {
        return true;
    }

    @Override public void s1(MessageCell v, boolean first, boolean second) {
    }

    @Override public String t(long id) {
        return null;
    }

    @Override public void t0(MessageCell v) {
    }

    @Override public void t1(MessageCell v) {
    }

    // Bundles that carry "google.messenger" map to a null result.
    @Override public Task then(Object o) {
        // Any non-Bundle argument makes this cast throw ClassCastException.
        Bundle bundle = (Bundle) o;
        int version = PushSettings.version;
        // A null bundle also yields a null result. Any other bundle is passed through unchanged as
        // an already-completed task.
        return (bundle != null && bundle.containsKey("google.messenger"))
                ? Tasks.forResult(null) : Tasks.forResult(bundle);
    }

    @Override public void u(String s, Throwable th) {
    }

    @Override public void u0() {
    }

    /**
     * True exactly when a listener is registered on the theme hooks.
     */
    @Override public boolean v() {
        return Theme.getHooks().listener != null;
    }

    @Override public void v0(MessageCell v, TLObject o, boolean b) {
    }

    @Override public void v1(MessageCell v, boolean b) {
    }

    @Override public void w(boolean b, float[] values) {
        // Forwards the flag and the array to the theme hooks.
        Theme.getHooks().notifyValues(b, values);
    }

    @Override public void w0(MessageCell v, float x, float y) {
    }

    @Override public void x(MessageCell v) {
    }

    @Override public boolean x1(MessageCell v, TLRPC.Chat c) {
        return false;
    }

    /**
     * Kind 10 returns its own fixed constant; other kinds return 0.
     */
    @Override public int y() {
        switch (this.kind) {
            case 10:
                return 872415231;
            default:
                return 0;
        }
    }

    @Override
    public void y0(MessageCell v) {
    }

    @Override public void y1(MessageCell v, TL_keyboard.KeyboardButtonProto proto) {
    }

    @Override public void z(MessageCell v) {
    }

    /**
     * Returns false like most boolean callbacks here.
     */
    @Override public boolean z1() {
        return false;
    }

    // Reads the offer JSON; only the lookups and the exceptions they may throw take effect.
    public NoOpListener(JSONObject prod) throws JSONException {
        // getString and getJSONArray throw JSONException when a key is missing, while the opt
        // lookups fall back to defaults. So a missing offerIdToken or pricingPhases makes this
        // constructor fail.
        this.kind = 7;
        String basePlanId = prod.optString("basePlanId");
        String offerId = prod.optString("offerId");
        String offerIdToken = prod.getString("offerIdToken");

        JSONArray jsonPricingPhases = prod.getJSONArray("pricingPhases");
        // Reading the pricing-phase array is left to PricingPhases; the object is built and then
        // dropped.
        PricingPhases pricingPhases = new PricingPhases(jsonPricingPhases);

        JSONObject jsonInstallmentPlan = prod.optJSONObject("installmentPlanDetails");
        // The installment plan is optional, but when it is present commitmentPaymentsCount is
        // required and its absence throws.
        if (jsonInstallmentPlan != null) {
            int commitmentPaymentsCount = jsonInstallmentPlan.getInt("commitmentPaymentsCount");
            int subsequentCommitmentPaymentsCount =
                    jsonInstallmentPlan.optInt("subsequentCommitmentPaymentsCount");
        }
        JSONObject jsonTransitionPlan = prod.optJSONObject("transitionPlanDetails");
        // The transition plan is optional; when present, productId is required and the other
        // fields, including the nested pricing phase, are read leniently.
        if (jsonTransitionPlan != null) {
            String productId = jsonTransitionPlan.getString("productId");
            String productTitle = jsonTransitionPlan.optString("title");
            String productName = jsonTransitionPlan.optString("name");
            String productDescription = jsonTransitionPlan.optString("description");
            String transitionBasePlanId = jsonTransitionPlan.optString("basePlanId");
            JSONObject jsonTransitionBasePlanPricingPhase = jsonTransitionPlan.optJSONObject("pricingPhase");
            if (jsonTransitionBasePlanPricingPhase != null) {
                String billingPeriod =
                        jsonTransitionBasePlanPricingPhase.optString("billingPeriod");
                String currencyCode = jsonTransitionBasePlanPricingPhase.optString("priceCurrencyCode");
                String formattedPrice = jsonTransitionBasePlanPricingPhase.optString("formattedPrice");
                long priceAmountMicros = jsonTransitionBasePlanPricingPhase.optLong("priceAmountMicros");
                int recurrenceMode = jsonTransitionBasePlanPricingPhase.optInt("recurrenceMode");
                int billingCycleCount =
                        jsonTransitionBasePlanPricingPhase.optInt("billingCycleCount");
            }
        }

        ArrayList<String> offerTags = new ArrayList<>();
        JSONArray jsonOfferTags = prod.optJSONArray("offerTags");
        if (jsonOfferTags != null) {
            // Each tag is read with getString, so the array is read index by index into a local
            // list that is dropped when the constructor returns.
            for (int i = 0; i < jsonOfferTags.length(); i++) {
                offerTags.add(jsonOfferTags.getString(i));
            }
        }
    }

    public NoOpListener() {
        // Kind 25 matches no case, so this instance returns the default branch everywhere.
        this.kind = 25;
        final TreeMap<String, String> m =
                new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        m.clear();
    }
}

/*
 * Drives WidgetManager under Robolectric and checks what reaches the per-session sandbox instance
 * returned by WidgetSandboxNative.get. Each test starts a record through WidgetManager.start and
 * waits on the main looper until its session has a native handle. It then pushes data, theme,
 * width, input, actions and bot requests through the bridge. Sizes and state written to
 * EmbedSizeStore are read back with SQL run on the store's own queue. WidgetManager's static maps
 * and flags and the loader's cached directory are shared across tests, so setUp clears them first.
 */
package org.telegram.utils.twidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.telegram.messenger.EmbedSizeStore;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.EmbedCell;
import org.telegram.ui.LaunchActivity;
import org.telegram.ui.Wallet.PendingRequests;
import org.telegram.ui.Wallet.WalletController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class WidgetManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clearing the cached directory makes every test prepare the sandbox bundle again instead
        // of reusing one from an earlier test.
        WidgetSandboxLoader.cachedDir = null;
        WidgetManager.records.clear();
        WidgetManager.storage.clear();
        WidgetManager.dirtyStorage.clear();
        WidgetManager.linkDialogShowing = false;
        LaunchActivity.instance = null;  // no screen left by an earlier test
    }

    /**
     * Advances the main looper's clock by the given milliseconds, running every post that falls
     * due in that span, so debounces and timeouts fire at a known point.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls up to 1000 rounds, each running due main-looper tasks and then sleeping 5 ms, which is
     * about 5 s in all, for work that other threads finish; the final assert fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns once the store's queue reaches a marker posted after the work already queued, and
     * fails if that takes more than 5 s.
     */
    private static void drain(EmbedSizeStore store) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        store.queue.postRunnable(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
    }

    /**
     * The sandbox loads asynchronously, so a handle of 0 means it is not ready yet and calls on
     * the bridge would not reach it.
     */
    private WidgetRecord start(int account, long dialogId, int messageId, long botId) throws InterruptedException {
        WidgetRecord r = WidgetManager.start(context, account, dialogId, messageId, botId, "app", "https://widget.example/app");
        waitFor(() -> r.bridge.session.nativeHandle != 0);
        return r;
    }

    private static WidgetSandboxNative.Instance sandbox(WidgetRecord r) {
        return WidgetSandboxNative.get(r.bridge.session.nativeHandle);
    }

    /**
     * Runs the query on the store's queue, the same thread its writes use, and returns the first
     * column of the first row, or null when no row matches.
     */
    private static String query(String sql) throws InterruptedException {
        String[] result = {null};
        EmbedSizeStore store = EmbedSizeStore.getInstance(0);
        store.queue.postRunnable(() -> {
            try (Cursor c = store.getDatabase().rawQuery(sql, null)) {
                result[0] = c.moveToNext() ? c.getString(0) : null;
            }
        });
        drain(store);
        return result[0];
    }

    @Test
    public void runsWidgetAndForwardsOnlyChanges() throws Exception {
        WidgetRecord r = start(0, 7, 3, 0);
        WidgetBridge b = r.bridge;
        WidgetSandboxNative.Instance n = sandbox(r);
        // A newly started sandbox receives an empty JSON object as its data.
        assertEquals("{}", n.data);
        float density = context.getResources().getDisplayMetrics().density;
        // The same data is sent twice, but the sandbox's revision counter stops at 2, so the
        // repeat is not forwarded.
        b.setData("{\"height\":700}");
        b.setData("{\"height\":700}");
        assertEquals(2, n.revision);
        b.setTheme("{\"mode\":\"dark\"}");
        assertTrue(b.darkMode);
        assertEquals("{\"mode\":\"dark\"}", n.theme);
        // Width is given in pixels and forwarded divided by the display density; at density 1.0
        // the sandbox sees 300.
        b.setWidth(300);
        assertEquals(300 / density, n.width, 0.001f);
        b.setVisible(true);
        b.setVisible(false);
        b.setVisible(true);
        // After the visibility toggles and the bounds update have run on the looper, the last
        // state wins, so the sandbox is active, and bounds are formatted with two decimals, so
        // 12.5 becomes 12.50.
        b.updateBounds(12.5f, 8, false);
        idle(0);
        assertTrue(n.active);
        assertTrue(n.bounds.contains("\"bottom\":12.50,"));

        int[] updates = {0};
        NotificationCenter.getGlobalInstance().addObserver((id, account, args) -> updates[0]++, NotificationCenter.widgetsDidUpdate);
        // Two repaint requests in a row reach the sandbox as one repaint.
        b.requestRepaint();
        b.requestRepaint();
        assertEquals(1, n.repaints);
        // Once the frame is applied, the applied revision catches up with the bridge's revision
        // and exactly one widgetsDidUpdate notification is posted.
        idle(100);
        WidgetFrame frame = b.currentFrame();
        assertEquals(300, frame.width);
        assertEquals(b.revision, b.appliedRevision);
        assertEquals(2, b.revision);
        assertEquals(1, updates[0]);
        drain(EmbedSizeStore.getInstance(0));
        // The saved size row holds the width in dp, the height and the anchor flag, joined here
        // with spaces.
        assertEquals(WidgetManager.toDp(300) + " 600 1", query("SELECT width || ' ' || height || ' ' || anchor FROM widget_heights WHERE uid = 7 AND mid = 3"));

        b.sendHover(1, 2, 3, 4);
        b.sendTouch(0, 5, 6, 1, true, false, 2, 1);
        // The hover call is recorded with its third argument first, then the first two as floats
        // and the fourth last.
        assertEquals("[hover 3 1.0 2.0 4, touch 0 5.0 6.0 1 true false 2 1]", n.input.toString());

        long handle = b.session.nativeHandle;
        // Release drops the session and removes the record from the manager, but the last frame
        // stays available for drawing.
        b.release();
        assertNull(b.session);
        assertSame(frame, b.currentFrame());
        assertFalse(WidgetManager.records.containsValue(r));
        // The native instance is freed on the loader's own threads, so the test polls up to 500
        // times at 10 ms until it is gone.
        for (int i = 0; i < 500 && WidgetSandboxNative.get(handle) != null; i++) {
            Thread.sleep(10); // the loader's pool has two threads
        }
        assertNull(WidgetSandboxNative.get(handle));
    }

    @Test
    public void framesFollowWidthAndCompletenessRules() throws Exception {
        WidgetRecord r = start(0, 8, 1, 0);
        WidgetBridge b = r.bridge;
        WidgetSession s = b.session;
        b.setWidth(360);
        // A frame 359 px wide does not match the 360 px width, so it is stored as revision 5 but
        // not applied, and no repaint is requested while it waits.
        s.onNativeFrame(new WidgetFrame(Bitmap.createBitmap(359, 40, Bitmap.Config.ARGB_8888), true, false), 5);
        idle(50);
        b.requestRepaint();
        assertEquals(0, sandbox(r).repaints);
        assertEquals(5, b.revision);
        assertEquals(0, b.appliedRevision);
        // Within 1000 ms the session forces the mismatched frame through, and the applied revision
        // reaches 5.
        idle(1000);
        assertTrue(s.forceApply);
        assertEquals(5, b.appliedRevision);

        WidgetFrame kept = b.currentFrame();
        b.release();
        WidgetRecord next = start(0, 8, 1, 0);
        // A new bridge given the old frame keeps showing it while its session's frame, 200 px
        // wide, does not suit width 360.
        next.bridge.lastFrame = kept;
        next.bridge.setWidth(360);
        next.bridge.session.frame = new WidgetFrame(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888), true, true);
        assertSame(kept, next.bridge.currentFrame());
        // After the width changes to 361 the kept frame is no longer used and the session's own
        // frame is returned.
        next.bridge.setWidth(361);
        assertSame(next.bridge.session.frame, next.bridge.currentFrame());
    }

    @Test
    public void actionsOpenLinksAndPlayHaptics() throws Exception {
        // A live activity with a fragment on top gives the link dialog a screen to appear on and
        // records the intents that get started.
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        activity.presentFragment(new BaseFragment());
        WidgetRecord r = start(0, 9, 1, 0);
        long h = r.bridge.session.nativeHandle;
        WidgetSandboxNative.sendAction(h, "{\"kind\":\"openLink\",\"url\":\"https://example.com/a\"}");
        idle(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Open link", dialog.title);
        assertEquals("Do you want to open https://example.com/a?", dialog.message);
        // A second openLink while the first dialog is showing opens no new dialog, and nothing is
        // started until the user confirms.
        WidgetSandboxNative.sendAction(h, "{\"kind\":\"openLink\",\"url\":\"https://example.com/b\"}");
        idle(0);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Confirming opens the first URL and clears the flag, so later links can ask again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("https://example.com/a", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(WidgetManager.linkDialogShowing);

        // A Telegram link opens straight away, and no new dialog is shown.
        WidgetSandboxNative.sendAction(h, "{\"kind\":\"openTelegramLink\",\"url\":\"https://owpengram.link/x\"}");
        idle(0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://owpengram.link/x", opened.getDataString());
        assertSame(dialog, ShadowDialog.getLatestDialog());

        // Haptic feedback is played on the EmbedCell bound to the record, which must be attached
        // to the activity's view tree.
        EmbedCell cell = new EmbedCell(activity);
        cell.setRecord(r);
        activity.container.addView(cell);
        WidgetSandboxNative.sendAction(h, "{\"kind\":\"haptic\",\"haptic\":\"selection\"}");
        idle(0);
        assertEquals(4, shadowOf(cell).lastHapticFeedbackPerformed());
    }

    @Test
    public void storageIsSharedAndLocalIsSavedOnce() throws Exception {
        WidgetRecord a = start(0, 11, 4, 0);
        WidgetRecord b = start(0, 11, 4, 0);
        WidgetRecord other = start(0, 11, 5, 0);
        // Records a and b share dialog 11 and message 4, so a save from a reaches b within 500 ms;
        // the record on message 5 keeps no state.
        WidgetSandboxNative.saveStorage(a.bridge.session.nativeHandle, "local", "{\"n\":1}");
        idle(500);
        assertEquals("{\"local\":{\"n\":1}}", b.bridge.stateJson);
        assertEquals(LocaleController.getInstance().currentLocale.toLanguageTag(), b.bridge.language);
        assertNull(other.bridge.stateJson);
        WidgetSandboxNative.saveStorage(b.bridge.session.nativeHandle, "local", "{\"n\":2}");
        // The database write is delayed: 900 ms after the second save the row is still empty, and
        // by 1100 ms it holds the newest value.
        idle(900);
        String sql = "SELECT local FROM widget_state WHERE uid = 11 AND mid = 4";
        assertNull(query(sql));
        idle(200);
        assertEquals("{\"n\":2}", query(sql));
        // A row written directly afterwards is not overwritten within 2 s, so each pending local
        // change is saved once.
        EmbedSizeStore.getInstance(0).saveState(11, 4, "old");
        idle(2000);
        assertEquals("old", query(sql));
    }

    /**
     * The sandbox's answer for a request id; element 0 is the result code and element 1 the
     * payload bytes.
     */
    private static Object[] answer(WidgetRecord r, long id) {
        return sandbox(r).answers.get(id);
    }

    /**
     * Registers a user with the account's MessagesController, flagged as a bot or not, so that bot
     * checks can look it up.
     */
    private static void putBot(int account, long id, boolean bot) {
        TLRPC.TL_user user = new TLRPC.TL_user();
        user.id = id;
        user.bot = bot;
        MessagesController.getInstance(account).putUser(user, false);
    }

    @Test
    public void botRequestsAreCheckedAndAnsweredOnce() throws Exception {
        putBot(1, 100, true);
        putBot(1, 200, false);
        WidgetRecord trusted = start(1, 100, 1, 100);
        WidgetBridge b = trusted.bridge;
        JSONObject address = new JSONObject("{\"method\":\"getAddress\"}");
        // With no screen, as setUp leaves it, the request is answered at once with code 3.
        b.sendBotRequest(1, address);
        assertEquals(3, answer(trusted, 1)[0]);
        // A dialog that differs from the bot id, and a bot id whose user is not a bot, are both
        // answered with code 5.
        WidgetRecord untrusted = start(1, 5, 1, 100);
        untrusted.bridge.sendBotRequest(2, address);
        WidgetRecord notBot = start(1, 200, 1, 200);
        notBot.bridge.sendBotRequest(3, address);
        assertEquals(5, answer(untrusted, 2)[0]);
        assertEquals(5, answer(notBot, 3)[0]);

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        activity.presentFragment(new BaseFragment());
        // With a screen present, the request is queued in PendingRequests and gets no answer yet;
        // it is later answered with code 0 and the wallet address as UTF-8 JSON.
        b.sendBotRequest(4, address);
        assertNull(answer(trusted, 4));
        assertEquals(1, PendingRequests.pending.size());
        waitFor(() -> answer(trusted, 4) != null);
        assertEquals(0, answer(trusted, 4)[0]);
        String expected = new JSONObject().put("address", WalletController.getInstance(1).getAddress()).toString();
        assertEquals(expected, new String((byte[]) answer(trusted, 4)[1], StandardCharsets.UTF_8));
        // A signData request is answered at once with code 0.
        b.sendBotRequest(5, new JSONObject("{\"method\":\"signData\",\"data\":\"abc\"}"));
        assertEquals(0, answer(trusted, 5)[0]);

        putBot(2, 100, true);
        WidgetRecord waiting = start(2, 100, 1, 100);
        CountDownLatch hold = new CountDownLatch(1);
        // Blocking the global queue keeps account 2's wallet from loading, so the request can only
        // time out.
        Utilities.globalQueue.postRunnable(() -> {
            try {
                hold.await();
            } catch (InterruptedException ignored) {
            }
        });
        waiting.bridge.sendBotRequest(6, address);
        // After 10 s the request is answered with TIMEOUT and removed from the pending list.
        idle(10000);
        assertEquals(RequestAnswerCallback.TIMEOUT, answer(waiting, 6)[0]);
        assertTrue(PendingRequests.pending.isEmpty());
        hold.countDown();
        waitFor(() -> WalletController.getInstance(2).isLoaded());
        // When the wallet loads later, the earlier TIMEOUT answer stays unchanged, so each request
        // is answered once.
        assertEquals(RequestAnswerCallback.TIMEOUT, answer(waiting, 6)[0]);
    }
}

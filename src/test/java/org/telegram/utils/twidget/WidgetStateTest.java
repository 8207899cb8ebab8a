/*
 * Tests how WidgetManager fills a record's data from the server, its state and sizes from
 * EmbedSizeStore, and how a failure from the bundle loader reaches the views. Network answers come
 * from the fake server's WebService, and database rows are written directly before loading.
 * Records built by record have a bridge but no session, and they are not listed in
 * WidgetManager.records unless a test puts them there. Loading hops between the store's queue and
 * the main looper, so settle alternates between them.
 */
package org.telegram.utils.twidget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.telegram.messenger.EmbedSizeStore;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.WidgetEmbedView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.Server;
import server.WebService;
import testutil.Network;

@RunWith(RobolectricTestRunner.class)
public class WidgetStateTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Server.reset();
        WidgetSandboxLoader.cachedDir = null;
        WidgetManager.records.clear();
        WidgetManager.storage.clear();
        // The state queue and loading flag must be reset too, or a load left from another test
        // would block this one.
        WidgetManager.stateQueue.clear();
        WidgetManager.stateLoading = false;
    }

    /**
     * Builds a record with account 0 and bot id 0.
     */
    private WidgetRecord record(int id, long dialogId, int messageId) {
        WidgetRecord r = new WidgetRecord(id, 0, dialogId, messageId, 0);
        r.bridge = new WidgetBridge(context, "app", "https://widget.example/app");
        return r;
    }

    /**
     * Three rounds, each waiting for the store's queue and then running the main looper, cover a
     * load that goes store, main, store and back again.
     */
    private static void settle(EmbedSizeStore store) throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            store.queue.postRunnable(done::countDown);
            assertTrue(done.await(5, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void widgetDataAppliedAndErrorReachesCallback() throws Exception {
        TLRPC.TL_messageMediaWidget media = new TLRPC.TL_messageMediaWidget();
        media.public_data_hash = 77;
        media.chat_data = "{\"score\":3}".getBytes(StandardCharsets.UTF_8);
        media.public_data = "{\"title\":\"Quiz\"}".getBytes(StandardCharsets.UTF_8);
        // The fake server looks widgets up by dialog and message id joined with an underscore.
        WebService.get().widgets.put("5_7", media);
        List<TLRPC.TL_error> errors = new ArrayList<>();
        WidgetRecord r = record(1, 5, 7);
        WidgetManager.requestData(r, (result, error) -> errors.add(error));
        WidgetRecord missing = record(2, 5, 8);
        WidgetManager.requestData(missing, (result, error) -> errors.add(error));
        // Only the missing message reaches the callback, with error WIDGET_NOT_FOUND; the found
        // widget's chat and public bytes are parsed into the bridge's data under "chat" and
        // "public".
        Network.flush();

        assertSame(media, r.media);
        assertEquals(77, r.publicDataHash);
        JSONObject data = new JSONObject(r.bridge.dataJson);
        assertEquals(3, data.getJSONObject("chat").getInt("score"));
        assertEquals("Quiz", data.getJSONObject("public").getString("title"));
        assertNull(missing.media);
        assertEquals(1, errors.size());
        assertEquals("WIDGET_NOT_FOUND", errors.get(0).text);
    }

    @Test
    public void storedStateAndNewestHeightsApplied() throws Exception {
        EmbedSizeStore store = EmbedSizeStore.getInstance(0);
        // widget_state holds dialog, message and local JSON; widget_heights holds dialog, message,
        // width, height, anchor and an ordering value.
        store.database.execSQL("REPLACE INTO widget_state VALUES(?, ?, ?)", 921L, 4, "{\"level\":2}");
        store.database.execSQL("REPLACE INTO widget_state VALUES(?, ?, ?)", 921L, 5, "{\"level\":9}");
        for (int i = 0; i < 5; i++) {
            // Five rows with ordering 1000 to 1004; only the four newest are kept, newest first,
            // so entry 0 is {104, 54, 0} from i = 4 and entry 3 is {101, 51, 1} from i = 1.
            store.database.execSQL("REPLACE INTO widget_heights VALUES(?, ?, ?, ?, ?, ?)", 921L, 4, 100 + i, 50 + i, i % 2, 1000 + i);
        }
        store.database.execSQL("REPLACE INTO widget_heights VALUES(?, ?, ?, ?, ?, ?)", 921L, 5, 300, 90, 1, 5000);
        WidgetRecord r = record(1, 921, 4);
        // A frame applied before the stored sizes are read keeps its height pending.
        WidgetManager.records.put(r.id, r);
        r.bridge.host = r;
        r.sizeFixed = true;
        WidgetSession s = r.bridge.session = new WidgetSession(1f);
        s.frame = new WidgetFrame(Bitmap.createBitmap(100, 120, Bitmap.Config.ARGB_8888), false, true);
        r.bridge.revision = 1;
        // Applying a 120 px frame before the cache is read sets updatePending and keeps 120 as
        // pendingHeight.
        r.bridge.onFrameReady(s);
        assertTrue(r.updatePending);
        assertEquals(120, r.pendingHeight);
        shadowOf(Looper.getMainLooper()).idle();
        // The other message's state and size are already in memory; they win over the stored ones.
        WidgetRecord other = record(2, 921, 5);
        WidgetManager.storage.put(other.storageKey(), new JSONObject("{\"local\":{\"level\":1}}"));
        WidgetManager.sizeCache(other.storageKey()).update(200, 80, true);
        int[] updates = {0};
        NotificationCenter.NotificationCenterDelegate observer = (id, account, args) -> updates[0]++;
        NotificationCenter.getGlobalInstance().addObserver(observer, NotificationCenter.widgetsDidUpdate);

        // Loading both records reads the stored rows, fills the state and language, flushes the
        // pending height and posts one widgetsDidUpdate.
        WidgetManager.loadState(r);
        WidgetManager.loadState(other);
        settle(store);
        NotificationCenter.getGlobalInstance().removeObserver(observer, NotificationCenter.widgetsDidUpdate);

        assertTrue(r.cacheRead);
        JSONObject state = WidgetManager.storage.get(r.storageKey());
        assertEquals(2, state.getJSONObject("local").getInt("level"));
        assertEquals(state.toString(), r.bridge.stateJson);
        assertEquals(LocaleController.getInstance().currentLocale.toLanguageTag(), r.bridge.language);
        ArrayList<int[]> heights = WidgetManager.sizeCache(r.storageKey()).heights;
        assertEquals(4, heights.size());
        assertArrayEquals(new int[] {104, 54, 0}, heights.get(0));
        assertArrayEquals(new int[] {101, 51, 1}, heights.get(3));
        assertFalse(r.updatePending);
        assertEquals(1, updates[0]);

        assertTrue(other.cacheRead);
        // The other record keeps its in-memory level 1 and its single height, not the stored level
        // 9 and height row.
        assertEquals(1, WidgetManager.storage.get(other.storageKey()).getJSONObject("local").getInt("level"));
        assertTrue(other.bridge.stateJson.contains("\"level\":1"));
        assertEquals(1, WidgetManager.sizeCache(other.storageKey()).heights.size());
    }

    @Test
    public void loaderErrorRecordedAndViewRefreshed() throws Exception {
        // A file where the bundle folder should be makes the bundle's extraction fail.
        assertTrue(new File(context.getFilesDir(), "widget-sandbox").createNewFile());
        // Holding the global queue delays the loader's work until both records exist and the
        // second has been released.
        CountDownLatch hold = new CountDownLatch(1);
        Utilities.globalQueue.postRunnable(() -> {
            try {
                hold.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        WidgetRecord r = WidgetManager.start(context, 0, 931, 2, 0, "app", "https://widget.example/app");
        int[] refreshed = {0};
        // The overridden refreshFrame counts refreshes, and setBridge registers the view as the
        // bridge's view holder.
        new WidgetEmbedView(context) {
            @Override
            public void refreshFrame() {
                refreshed[0]++;
            }
        }.setBridge(r.bridge);
        WidgetRecord gone = WidgetManager.start(context, 0, 931, 3, 0, "app", "https://widget.example/app");
        // The released record shares the first record's view holder, so a refresh for it would be
        // counted too.
        gone.bridge.viewHolder = r.bridge.viewHolder;
        gone.bridge.release();
        hold.countDown();
        CountDownLatch done = new CountDownLatch(1);
        Utilities.globalQueue.postRunnable(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        // Both loaders record the error, but only the live one refreshes the view, once; the
        // released loader is marked destroyed.
        assertTrue(r.loader.errorText.contains("Cannot create bundle directory"));
        assertFalse(r.loader.destroyed);
        assertTrue(gone.loader.destroyed);
        assertTrue(gone.loader.errorText.contains("Cannot create bundle directory"));
        assertEquals(1, refreshed[0]);
    }
}

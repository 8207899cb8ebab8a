package org.telegram.utils.twidget;

import android.content.Context;

import org.json.JSONObject;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.Utilities;
import org.telegram.messenger.EmbedSizeStore;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Wallet.SaveStorageRunnable;
import org.telegram.ui.web.WebTaskRunnable;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Starts the widgets of messages and keeps what they share: the records, the widgets' storage and
 * its delayed save, the size cache, the trust check and the one-link-dialog flag. UI thread only.
 */
public class WidgetManager {
    public static final LinkedHashMap<Integer, WidgetRecord> records = new LinkedHashMap<>();
    public static final HashMap<String, JSONObject> storage = new HashMap<>();
    public static final HashMap<String, WidgetRecord> dirtyStorage = new HashMap<>();
    public static final SaveStorageRunnable saveRunnable = new SaveStorageRunnable();
    public static boolean linkDialogShowing;
    private static final HashMap<String, HeightCache> sizeCaches = new HashMap<>();
    private static int lastRecordId;
    private static boolean updatePosted;

    /**
     * Starts a message's widget: a record with its bridge and session. The bundle is prepared off
     * the UI thread; the native session then opens with the bridge's current inputs.
     */
    public static WidgetRecord start(Context context, int account, long dialogId, int messageId, long botId, String slug, String url) {
        WidgetRecord record = new WidgetRecord(++lastRecordId, account, dialogId, messageId, botId);
        WidgetBridge bridge = new WidgetBridge(context, slug, url);
        record.bridge = bridge;
        bridge.host = record;
        records.put(record.id, record);
        loadState(record);
        WidgetSession session = new WidgetSession(context.getResources().getDisplayMetrics().density);
        session.listener = bridge;
        bridge.session = session;
        bridge.needsReset = true;
        Context appContext = bridge.appContext;
        WidgetLoader loader = record.loader = new WidgetLoader(bridge);
        Utilities.globalQueue.postRunnable(() -> {
            File dir;
            try {
                dir = WidgetSandboxLoader.prepare(appContext);
            } catch (Exception e) {
                FileLog.e(e);
                loader.destroyed = session.destroyed;
                AndroidUtilities.runOnUIThread(new WebTaskRunnable(12, loader, e));
                return;
            }
            AndroidUtilities.runOnUIThread(() -> open(bridge, session, dir));
        });
        return record;
    }

    private static void open(WidgetBridge bridge, WidgetSession s, File bundle) {
        if (s.destroyed || bridge.session != s) {
            return;
        }
        long handle = WidgetSandboxNative.create(s, bundle.getPath(), bridge.url);
        s.nativeHandle = handle;
        WidgetSandboxNative.data(handle, bridge.dataJson.getBytes(StandardCharsets.UTF_8));
        if (bridge.theme != null) {
            s.theme = bridge.theme;
            WidgetSandboxNative.theme(handle, bridge.theme.getBytes(StandardCharsets.UTF_8));
        }
        if (bridge.width > 0) {
            s.width = bridge.width;
            WidgetSandboxNative.width(handle, bridge.width / s.density);
        }
        if (bridge.boundsJson != null) {
            new BridgeAction(bridge, 2).run();
        }
        s.setActive(bridge.visible && !bridge.suspended);
    }

    public static WidgetRecord findRecord(WidgetBridge bridge) {
        for (WidgetRecord r : records.values()) {
            if (r.bridge == bridge) {
                return r;
            }
        }
        return null;
    }

    /** Tells the message list, once per UI turn, that widgets changed their content or size. */
    public static void requestUpdate() {
        if (!updatePosted) {
            updatePosted = true;
            AndroidUtilities.runOnUIThread(() -> {
                updatePosted = false;
                NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.widgetsDidUpdate);
            });
        }
    }

    /** Lays out and redraws the record's cell; before its stored sizes are read, keeps the frame height pending. */
    public static void updateRecord(WidgetRecord record) {
        if (!record.cacheRead) {
            record.updatePending = true;
            record.pendingHeight = record.bridge != null ? record.bridge.frameHeight : 0;
            return;
        }
        if (record.cell != null) {
            record.cell.requestLayout();
            record.cell.invalidate();
        }
    }

    /** A released bridge's record stops sharing storage and receiving requests. */
    public static void onBridgeReleased() {
        records.values().removeIf(r -> r.bridge == null || r.bridge.session == null);
    }

    /** Only a widget in its own bot's chat may ask the bot and the wallet. */
    public static boolean isTrusted(WidgetRecord record) {
        return record.botId != 0 && record.dialogId == record.botId;
    }

    public static HeightCache sizeCache(String key) {
        HeightCache cache = sizeCaches.get(key);
        if (cache == null) {
            sizeCaches.put(key, cache = new HeightCache());
        }
        return cache;
    }

    public static int toDp(int px) {
        return Math.round(px / AndroidUtilities.density());
    }

    // Records waiting for their stored state and sizes, read one at a time.
    static final ArrayList<WidgetRecord> stateQueue = new ArrayList<>();
    static boolean stateLoading;

    /** Reads the record's stored state and sizes on the store's thread, then applies them here. */
    public static void loadState(WidgetRecord r) {
        stateQueue.add(r);
        if (!stateLoading) {
            processQueue();
        }
    }

    public static void processQueue() {
        stateLoading = !stateQueue.isEmpty();
        if (stateLoading) {
            WidgetRecord r = stateQueue.remove(0);
            EmbedSizeStore store = EmbedSizeStore.getInstance(r.account);
            store.queue.postRunnable(new WebTaskRunnable(10, store, r));
        }
    }

    /** Lays out the record's cell for its new height; waits until its stored sizes are read. */
    public static void sendUpdate(WidgetRecord r) {
        updateRecord(r);
        requestUpdate();
    }

    /** Asks the server for the widget's data: it is applied when it comes, an error goes to the callback. */
    public static void requestData(WidgetRecord r, WidgetRequestCallback callback) {
        TLRPC.TL_messages_getWidgetData req = new TLRPC.TL_messages_getWidgetData();
        req.peer_id = r.dialogId;
        req.msg_id = r.messageId;
        ConnectionsManager.getInstance(r.account).sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(
                error == null ? new WebTaskRunnable(8, r, response) : new WebTaskRunnable(9, callback, error)));
    }

    public static String decode(byte[] data) {
        return data == null || data.length == 0 ? null : new String(data, StandardCharsets.UTF_8);
    }

    /** Gives the widget its data as {"chat": the chat's JSON, "public": the widget's public JSON}. */
    public static void applyData(WidgetRecord r, String chatData, String publicData) {
        try {
            JSONObject data = new JSONObject();
            data.put("chat", chatData == null ? JSONObject.NULL : new JSONObject(chatData));
            data.put("public", publicData == null ? JSONObject.NULL : new JSONObject(publicData));
            if (r.bridge != null) {
                r.bridge.setData(data.toString());
            }
        } catch (Exception e) {
            FileLog.e(e);
        }
    }
}

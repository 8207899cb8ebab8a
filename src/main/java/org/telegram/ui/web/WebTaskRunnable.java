/*
 * Runs one of many small, unrelated tasks, chosen by opcode, on two untyped references whose types
 * depend on that opcode. The tasks cover delivering results to UI objects, merging loaded caches,
 * widget state, DRM sessions, frame capture, gesture handling, video playback and list refreshes.
 * Two opcodes chain into a second instance. Opcode 10 reads widget rows from the database and
 * posts opcode 11 to the UI thread with the results. Opcode 28 resolves a document file and posts
 * opcode 29, which the default branch handles, to the UI thread.
 */
package org.telegram.ui.web;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.LongSparseArray;
import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.car.app.hardware.common.CarResultStub;

import common.FrameSnapshot;
import common.ItemCache;

import support.ValueHolder;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.telegram.SQLite.SQLiteCursor;
import org.telegram.SQLite.SQLiteDatabase;
import org.telegram.messenger.AppConfig;
import org.telegram.messenger.FileStorage;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesControllerCallback;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ValueCallback;
import org.telegram.messenger.EmbedSizeStore;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.tl.TL_account;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.ActionBar.MenuItemView;
import org.telegram.ui.Cells.LongPressTracker;
import org.telegram.ui.Components.Interpolators;
import org.telegram.ui.Components.ListEntry;
import org.telegram.ui.Components.RecyclerList;
import org.telegram.ui.Components.UniversalListView;
import org.telegram.ui.Components.WidgetViewHolder;
import org.telegram.ui.Components.WidgetWebView;
import org.telegram.utils.twidget.HeightCache;
import org.telegram.utils.twidget.WidgetBridge;
import org.telegram.utils.twidget.WidgetLoader;
import org.telegram.utils.twidget.WidgetManager;
import org.telegram.utils.twidget.WidgetRecord;
import org.telegram.utils.twidget.WidgetRequestCallback;

public final class WebTaskRunnable implements Runnable {
    /**
     * Selects the branch in run(). Any value outside 0 to 28 falls to the default branch, which
     * treats owner as a DocumentPreview.
     */
    public final int opcode;
    /**
     * Each branch casts this without checking, so a caller must pair the opcode with the matching
     * owner type or the cast throws ClassCastException.
     */
    public final Object owner;
    /**
     * The branch's argument, also cast per opcode. For opcode 11 it is the two-element Object
     * array built by opcode 10.
     */
    public final Object payload;

    public WebTaskRunnable(int opcode, Object owner, Object payload) {
        this.opcode = opcode;
        this.owner = owner;
        this.payload = payload;
    }

    // Shortcut for opcode 1: merges loaded items into ItemCache.
    public WebTaskRunnable(ArrayList payload, LongSparseArray owner) {
        this.opcode = 1;
        this.payload = payload;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 0: {
                BotWebViewContainer.BotWebViewProxy botWebViewProxy = (BotWebViewContainer.BotWebViewProxy) owner;
                ArrayList menuButtonCommands = (ArrayList) payload;
                // If the proxy, its host or the host's delegate is gone, the command list is
                // dropped without notice.
                if (botWebViewProxy != null && botWebViewProxy.host != null && botWebViewProxy.host.delegate != null) {
                    botWebViewProxy.host.delegate.onListReceived(menuButtonCommands);
                }
                break;
            }
            case 1: {
                ArrayList items = (ArrayList) payload;
                LongSparseArray<WebItemInfo> infoById = (LongSparseArray<WebItemInfo>) owner;
                // Adding at index 0 puts the newly loaded items ahead of any already in the cache.
                ItemCache.items.addAll(0, items);
                for (int i = 0; i < infoById.size(); i++) {
                    // put replaces an existing entry with the same id, so the newly loaded info
                    // wins.
                    ItemCache.itemsById.put(infoById.keyAt(i), infoById.valueAt(i));
                }
                // The flags are updated before the callbacks run, so a callback that checks the
                // cache sees it as loaded.
                ItemCache.loaded = true;
                ItemCache.loading = false;
                ArrayList callbacks = ItemCache.pendingCallbacks;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((ValueCallback) callbacks.get(i)).accept(items);
                    }
                    // The list is cleared after use so no callback is called twice.
                    ItemCache.pendingCallbacks = null;
                }
                break;
            }
            case 2: {
                ResultsPage resultsPage = (ResultsPage) ((ValueHolder) owner).value;
                ArrayList results = (ArrayList) payload;
                ArrayList current = resultsPage.results;
                // Clearing first means the page's results are replaced, not appended to.
                current.clear();
                current.addAll(results);
                resultsPage.loading = false;
                UniversalListView listView = resultsPage.listView;
                if (listView != null) {
                    listView.adapter.update(true);
                }
                break;
            }
            case 3: {
                ((MenuItemView) owner).setEnabled(((CyriMexLoader) payload).getPage() != null);
                ((MenuItemView) owner).animate().alpha(!((MenuItemView) owner).isEnabled() ? 0.5f : 1f);
                break;
            }
            case 4: {
                WebBrowserFragment fragment = (org.telegram.ui.WebBrowserActivity) owner;
                Integer result = (Integer) payload;
                // Forwards the Integer result to the fragment's result callback.
                fragment.resultCallback.accept(result);
                break;
            }
            case 5: {
                BrowserExceptionsFragment fragment = (BrowserExceptionsFragment) owner;
                String url = (String) payload;
                MessagesController messagesController = fragment.getMessagesController();
                TL_account.toggleWebBrowserSettingsException req = new TL_account.toggleWebBrowserSettingsException();
                req.url = url;
                // delete set to true asks the server to remove the exception for this url. The
                // list is refreshed right after sending, not in the response callback.
                req.delete = true;
                messagesController.getConnectionsManager().sendRequestTyped(req, new MessagesControllerCallback(messagesController, 3));
                fragment.listView.adapter.update(true);
                break;
            }
            case 6: {
                CyriMexLoader loader = (CyriMexLoader) owner;
                TLObject response = (TLObject) payload;
                int account = loader.currentAccount;
                // loaded is set whatever the response is, including an error or an unexpected
                // type.
                loader.loaded = true;
                if (response instanceof TLRPC.TL_messages_webPage) {
                    TLRPC.TL_messages_webPage webPage = (TLRPC.TL_messages_webPage) response;
                    // For the wrapped form, users and chats are registered with MessagesController
                    // before the page is kept.
                    MessagesController.getInstance(account).putUsers(webPage.users, false);
                    MessagesController.getInstance(account).putChats(webPage.chats, false);
                    loader.webPage = webPage.webpage;
                } else {
                    if (response instanceof TLRPC.TL_webPage) {
                        TLRPC.TL_webPage webPage = (TLRPC.TL_webPage) response;
                        // A bare webPage is kept only if its cached page is a TL_page. Any other
                        // response type leaves webPage null.
                        if (webPage.cached_page instanceof TL_iv.TL_page) {
                            loader.webPage = webPage;
                        } else {
                            loader.webPage = null;
                        }
                    } else {
                        loader.webPage = null;
                    }
                }
                if (loader.webPage != null) {
                    // After this check, a non-null webPage always has a non-null cached_page.
                    if (loader.webPage.cached_page == null) {
                        loader.webPage = null;
                    }
                }
                // onReady runs only when the feature is not switched off in AppConfig and a page
                // was kept. update() runs in every case.
                if (!AppConfig.cyriMexDisabled) {
                    if (loader.webPage != null) {
                        if (loader.onReady != null) {
                            loader.onReady.run();
                        }
                    }
                }
                loader.update();
                break;
            }
            case 7: {
                CyriMexLoader loader = (CyriMexLoader) owner;
                WebTaskRunnable task = (WebTaskRunnable) payload;
                // The payload is a WebTaskRunnable, which is removed from the loader's pending
                // list.
                loader.pendingTasks.remove(task);
                break;
            }
            case 8: {
                WidgetRecord record = (WidgetRecord) owner;
                TLRPC.TL_messageMediaWidget media = (TLRPC.TL_messageMediaWidget) payload;
                record.media = media;
                // The hash is stored before the decoded chat and public data are applied to the
                // record.
                record.publicDataHash = media.public_data_hash;
                WidgetManager.applyData(record, WidgetManager.decode(media.chat_data), WidgetManager.decode(media.public_data));
                break;
            }
            case 9: {
                WidgetRequestCallback callback = (WidgetRequestCallback) owner;
                TLRPC.TL_error error = (TLRPC.TL_error) payload;
                // Reports the failure to the callback with a null result and the error.
                callback.onResult(null, error);
                break;
            }
            case 10: {
                EmbedSizeStore store = (EmbedSizeStore) owner;
                WidgetRecord record = (WidgetRecord) payload;
                long dialog_id = record.dialogId;
                int message_id = record.messageId;
                String state = null;
                ArrayList<int[]> list = new ArrayList<>();
                SQLiteCursor cursor = null;
                try {
                    SQLiteDatabase database = store.database;
                    cursor = database
                            .queryFinalized("SELECT local FROM widget_state WHERE uid = " + dialog_id + " AND mid = " + message_id);
                    if (cursor.next() && !cursor.isNull(0)) {
                        state = cursor.stringValue(0);
                    }
                    // The first cursor is disposed before the variable is reused, so the finally
                    // block only has to dispose the second.
                    cursor.dispose();
                    cursor = store.database.queryFinalized(
                            "SELECT width, height, anchor FROM widget_heights WHERE uid = " + dialog_id + " AND mid = "
                                    + message_id + " ORDER BY date DESC");
                    while (cursor.next()) {
                        list.add(new int[] { cursor.intValue(0), cursor.intValue(1), cursor.intValue(2) });
                    }
                } catch (Exception e) {
                    // Errors go to the store. State and list keep whatever was read before the
                    // failure, and opcode 11 is still posted.
                    store.handleError(e);
                } finally {
                    if (cursor != null) {
                        cursor.dispose();
                    }
                }
                // Opcode 11 reads only index 0, the state string. The height list is used here.
                Object data = new Object[] { state, list };
                if (!list.isEmpty()) {
                    HeightCache cache = WidgetManager.sizeCache(record.storageKey());
                    synchronized (cache) {
                        // The cache is filled only while it is empty, with at most four rows. For
                        // example, six stored rows give the four newest. The lock is needed
                        // because the cache object is shared through WidgetManager.
                        if (cache.heights.isEmpty()) {
                            for (int i = 0; i < list.size() && i < 4; i++) {
                                cache.heights.add(list.get(i));
                            }
                        }
                    }
                }
                AndroidUtilities.runOnUIThread(new WebTaskRunnable(11, record, data));
                break;
            }
            case 11: {
                WidgetRecord record = (WidgetRecord) owner;
                String json = (String) ((Object[]) payload)[0];
                HashMap<String, JSONObject> states = WidgetManager.storage;
                // cacheRead is set before anything else, whether or not a state was found.
                record.cacheRead = true;
                String storageKey = record.storageKey();
                if (json != null) {
                    // Stored state never overwrites an entry already in memory. It is wrapped as
                    // an object under the key "local", and invalid JSON is logged and skipped.
                    if (!states.containsKey(storageKey)) {
                        try {
                            JSONObject entry = new JSONObject();
                            entry.put("local", new JSONObject(json));
                            states.put(storageKey, entry);
                        } catch (Exception e) {
                            FileLog.e(e);
                        }
                    }
                }
                WidgetBridge bridge = record.bridge;
                if (bridge != null) {
                    String language = null;
                    String stateJson = null;
                    JSONObject entry = states.get(storageKey);
                    try {
                        // If the locale lookup fails, the language is left null.
                        language = LocaleController.getInstance().currentLocale.toLanguageTag();
                    } catch (Exception ignored) {
                    }
                    if (entry != null) {
                        stateJson = entry.toString();
                    }
                    // The bridge receives the whole entry, not only the "local" part.
                    bridge.language = language;
                    bridge.stateJson = stateJson;
                }
                WidgetWebView webView = record.webView;
                // The trace is written only when there is no bridge or the bridge has no positive
                // frame height yet.
                if (webView != null && (bridge == null || bridge.frameHeight <= 0)) {
                    webView.trace("cached heights read");
                }
                if (record.updatePending) {
                    // The pending flag is cleared whether or not an update is sent. An update is
                    // sent only if there is a positive pending height and a bridge exists.
                    record.updatePending = false;
                    if (record.pendingHeight > 0) {
                        if (bridge != null) {
                            WidgetManager.sendUpdate(record);
                        }
                    }
                }
                // The queue is processed last, after this record's cache state has been applied.
                WidgetManager.processQueue();
                break;
            }
            case 12: {
                WidgetLoader loader = (WidgetLoader) owner;
                Exception error = (Exception) payload;
                // The error text is recorded even when the loader is destroyed, but the frame is
                // refreshed only while it is not destroyed.
                loader.errorText = error.toString();
                if (!loader.destroyed) {
                    WidgetBridge bridge = loader.host;
                    if (bridge != null) {
                        String errorText = loader.errorText;
                        if (bridge.host != null) {
                            // The error is logged only when the bridge has a host.
                            FileLog.d("widget " + bridge.slug + ": " + errorText);
                        }
                        WidgetViewHolder viewHolder = bridge.viewHolder;
                        if (viewHolder != null) {
                            viewHolder.view.refreshFrame();
                        }
                    }
                }
                break;
            }
            case 13: {
                drm.SessionReference reference = (drm.SessionReference) owner;
                media.TrackFormat format = (media.TrackFormat) payload;
                drm.SessionManager manager = reference.manager;
                // A session is acquired only while the manager is still prepared and the reference
                // has not been released. It is then tracked in the manager's references.
                if (manager.prepareCount != 0 && !reference.released) {
                    reference.session = manager.acquireSession(manager.playbackLooper, reference.eventDispatcher, format, false);
                    manager.references.add(reference);
                }
                break;
            }
            case 14: {
                paint.FrameRenderer renderer = (paint.FrameRenderer) owner;
                paint.FrameCallback callback = (paint.FrameCallback) payload;
                // captured is set before the pixels are read.
                renderer.captured = true;
                RectF rectF = renderer.getBounds();
                ByteBuffer buffer = renderer.readPixels(rectF,
                        true,
                        false,
                        false).data;
                RectF rect = renderer.getBounds();
                Object sourceState = renderer.source.state;
                // The snapshot uses bounds fetched after the read. invalidate and the callback run
                // only after the snapshot is stored.
                renderer.snapshot = new FrameSnapshot(buffer, 0, rect);
                renderer.invalidate(false);
                callback.run();
                break;
            }
            case 15: {
                paint.ToolAnimator toolAnimator = (paint.ToolAnimator) owner;
                Runnable callback = (Runnable) payload;
                paint.ToolView view = toolAnimator.toolView;
                // Nothing happens when the tool view is missing or inactive, and the callback is
                // skipped too.
                if (view == null || !view.active) {
                    break;
                }
                paint.ToolView.reset(view);
                callback.run();
                break;
            }
            case 16: {
                hls.PlaylistLoader loader = (hls.PlaylistLoader) owner;
                hls.MediaChunk chunk = (hls.MediaChunk) payload;
                Uri uri = chunk.playlistUrl;
                // The bundle is looked up by the chunk's playlist URL. An unknown URL is ignored.
                playlist.PlaylistBundle bundle = (playlist.PlaylistBundle) ((hls.PlaylistSource) loader.reference.target).tracker.playlists.get(uri);
                if (bundle != null) {
                    playlist.PlaylistBundle.refresh(bundle, uri, true);
                }
                break;
            }
            case 17: {
                LongPressTracker tracker = (LongPressTracker) owner;
                View view = (View) payload;
                // The branch proceeds only while bit 0x2 is set. For flags 0xA, a handled press
                // gives 0x8 and then (0xC & ~0xA) = 0x4; an unhandled press leaves 0xA.
                if ((tracker.flags & 0x2) == 0) {
                    break;
                }
                gestures.LongPressHandler longPressHandler = (gestures.LongPressHandler) tracker.handler;
                if (longPressHandler.onLongPress(view, tracker.touchX, tracker.touchY)) {
                    tracker.flags &= ~0x2;
                    tracker.pendingView = null;
                    view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    tracker.flags = (tracker.flags | 0x4) & ~0xa;
                    tracker.pendingView = null;
                } else {
                    tracker.flags |= 0x8;
                }
                break;
            }
            case 18: {
                editor.EditorController controller = (editor.EditorController) owner;
                editor.MediaEntityView entity = (editor.MediaEntityView) payload;
                // The entity is prepared before it is added to the controller.
                entity.prepare();
                controller.addEntity(entity, true);
                break;
            }
            case 19: {
                ((editor.MediaEntityView) owner).setBitmap((Bitmap) payload);
                break;
            }
            case 20: {
                editor.PanelView panel = (editor.PanelView) owner;
                ArrayList<editor.PanelItem> items = (ArrayList<editor.PanelItem>) payload;
                panel.loading = false;
                panel.items = items.toArray(new editor.PanelItem[0]);
                // The pop-in animation, from 0.3 scale and zero alpha to full over 250 ms, runs
                // only when there are items.
                if (panel.items.length > 0) {
                    panel.contentView.setScaleX(0.3f);
                    panel.contentView.setScaleY(0.3f);
                    panel.contentView.setAlpha(0f);
                    panel.contentView.animate().alpha(1f).scaleX(1f).scaleY(1f)
                            .setDuration(250)
                            .setInterpolator(Interpolators.EASE_OUT).start();
                }
                break;
            }
            case 21: {
                video.VideoController controller = (video.VideoController) owner;
                video.VideoTextureView textureView = (video.VideoTextureView) payload;
                video.VideoPlayer player = controller.player;
                // The task is ignored if the controller has since switched to another texture
                // view.
                if (controller.textureView != textureView) {
                    return;
                }
                if (controller.overlayView != null && controller.overlayView.getVisibility() == View.VISIBLE) {
                    textureView.setFirstFrameCallback(new video.VideoControllerTask(controller, 3));
                }
                // A ready player plays. Otherwise preparation starts from the player's current
                // URI, unless it is already preparing.
                if (player.isReady()) {
                    player.play();
                } else if (!player.isPreparing()) {
                    player.prepare(player.getUri());
                }
                break;
            }
            case 22: {
                video.VideoController controller = (video.VideoController) owner;
                ValueCallback callback = (ValueCallback) payload;
                // Playback is stopped, then the view is detached and its surface texture is handed
                // to the callback, which gets null when there was no view.
                controller.stop();
                video.VideoTextureView videoView = controller.textureView;
                controller.textureView = null;
                SurfaceTexture surfaceTexture = null;
                if (videoView != null) {
                    AndroidUtilities.removeFromParent(videoView);
                    SurfaceTexture texture = videoView.surfaceTexture;
                    videoView.surfaceTexture = null;
                    surfaceTexture = texture;
                }
                callback.accept(surfaceTexture);
                break;
            }
            case 23: {
                video.VideoTextureView view = (video.VideoTextureView) owner;
                SurfaceTexture texture = (SurfaceTexture) payload;
                // The texture is reattached only if the view still owns it and has none set.
                if (view.surfaceTexture == texture) {
                    if (view.getSurfaceTexture() == null) {
                        view.setSurfaceTexture(texture);
                    }
                }
                break;
            }
            case 24: {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) owner;
                CarResultStub.setValue(entry, payload);
                break;
            }
            case 25: {
                playlist.PlaylistTracker tracker = (playlist.PlaylistTracker) owner;
                Uri uri = (Uri) payload;
                // loading is cleared first so that loadPlaylist is not blocked by the old flag.
                tracker.loading = false;
                tracker.loadPlaylist(uri);
                break;
            }
            case 26: {
                channels.ChannelsFragment fragment = (channels.ChannelsFragment) owner;
                TLRPC.TL_messages_chats chats = (TLRPC.TL_messages_chats) payload;
                ArrayList<TLRPC.Chat> list = fragment.chats;
                RecyclerList listView = fragment.listView;
                // With a null response the list is left as it is, but the counter below is still
                // updated.
                if (chats != null) {
                    list.clear();
                    list.addAll(chats.chats);
                    fragment.loading = false;
                    fragment.adapter.updateRows(fragment.rowCount + 4);
                    int top = 0;
                    for (int i = 0; i < listView.getChildCount(); i++) {
                        if (!(listView.getChildAt(i) instanceof channels.ChannelCell)) {
                            continue;
                        }
                        View child = listView.getChildAt(i);
                        // Records the top of the first ChannelCell before the rows are rebuilt. If
                        // there is none, top stays 0.
                        top = child.getTop();
                        break;
                    }
                    fragment.rebuildRows();
                    if (fragment.highlightRow >= 0) {
                        // The scroll offset is restored only when a row is highlighted and the
                        // recorded top is not zero.
                        if (top != 0) {
                            ((recycler.ListLayoutManager) listView.getLayoutManager()).scrollToPositionWithOffset(fragment.highlightRow + 1, top);
                        }
                    }
                }
                // The counter shows the larger of the loaded count and the limit count. The badge
                // position is a fraction of the maximum, so 30 of 60 gives 0.5.
                int size = Math.max(list.size(), fragment.limits.count);
                fragment.counterView.setCount(size, false);
                fragment.counterView.setBagePosition((float) size / fragment.limits.max);
                fragment.counterView.layoutPending = true;
                fragment.counterView.requestLayout();
                break;
            }
            case 27: {
                channels.ChannelsFragment fragment = (channels.ChannelsFragment) owner;
                ListEntry entry = (ListEntry) payload;
                // Forwards the entry to the fragment's click handler with true.
                fragment.onEntryClick(entry, true);
                break;
            }
            case 28: {
                channels.DocumentPreview preview = (channels.DocumentPreview) owner;
                TLRPC.Document document = (TLRPC.Document) payload;
                FileStorage.prepare(preview.source);
                File file = FileStorage.getPathToDocument(document);
                // The resolved file is posted as opcode 29, which the default branch handles on
                // the UI thread.
                AndroidUtilities.runOnUIThread(new WebTaskRunnable(29, preview, file));
                break;
            }
            default: {
                channels.DocumentPreview preview = (channels.DocumentPreview) owner;
                // The preview stores the file and then refreshes itself.
                preview.file = (File) payload;
                preview.update();
                break;
            }
        }
    }
}

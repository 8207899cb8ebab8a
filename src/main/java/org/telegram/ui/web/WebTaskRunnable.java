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
import java.util.Locale;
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
import org.telegram.ui.Cells.LongPressTracker;
import org.telegram.ui.Components.Interpolators;
import org.telegram.ui.Components.ListEntry;
import org.telegram.ui.Components.RecyclerList;
import org.telegram.ui.Components.UniversalListView;
import org.telegram.ui.Components.WidgetViewHolder;
import org.telegram.ui.Components.WidgetWebView;

/**
 * Runs one of several small tasks chosen by opcode. The owner and payload are cast differently in
 * each case, so pairing an opcode with the wrong types throws ClassCastException when the task
 * runs.
 */
public final class WebTaskRunnable implements Runnable {
    public final int opcode;
    public final Object owner;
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
                if (botWebViewProxy != null && botWebViewProxy.host != null && botWebViewProxy.host.delegate != null) {
                    botWebViewProxy.host.delegate.onListReceived(menuButtonCommands);
                }
                break;
            }
            case 1: {
                ArrayList items = (ArrayList) payload;
                LongSparseArray<WebItemInfo> battleMeta = (LongSparseArray<WebItemInfo>) owner;
                // New items go in at the front of the cache. Every id-to-info pair is copied
                // across, replacing any entry that already has the same key.
                ItemCache.items.addAll(0, items);
                for (int i = 0; i < battleMeta.size(); i++) {
                    ItemCache.itemsById.put(battleMeta.keyAt(i), battleMeta.valueAt(i));
                }
                // The flags are set before the callbacks run, so a callback that checks the cache
                // sees it as loaded.
                ItemCache.loaded = true;
                ItemCache.loading = false;
                ArrayList callbacks = ItemCache.pendingCallbacks;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((ValueCallback) callbacks.get(i)).accept(items);
                    }
                    // The list is cleared so each waiting callback fires only once.
                    ItemCache.pendingCallbacks = null;
                }
                break;
            }
            case 2: {
                ResultsPage resultsPage = (ResultsPage) ((ValueHolder) owner).value;
                ArrayList results = (ArrayList) payload;
                ArrayList current = resultsPage.results;
                // The list is cleared and refilled in place, so anything holding this list object
                // sees the new results.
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
                ((org.telegram.ui.ActionBar.MenuItemView) owner).setEnabled(((CyriMexLoader) payload).getPage() != null);
                ((org.telegram.ui.ActionBar.MenuItemView) owner).animate().alpha(!((org.telegram.ui.ActionBar.MenuItemView) owner).isEnabled() ? 0.5f : 1f);
                break;
            }
            case 4: {
                WebBrowserFragment fragment = (org.telegram.ui.WebBrowserActivity) owner;
                Integer next = (Integer) payload;
                fragment.resultCallback.accept(next);
                break;
            }
            case 5: {
                BrowserExceptionsFragment fragment = (BrowserExceptionsFragment) owner;
                String url = (String) payload;
                MessagesController messagesController = fragment.getMessagesController();
                TL_account.toggleWebBrowserSettingsException req = new TL_account.toggleWebBrowserSettingsException();
                req.url = url;
                // The exception is deleted by sending delete=true. The list refreshes right away,
                // without waiting for the server's reply.
                req.delete = true;
                messagesController.getConnectionsManager().sendRequestTyped(req, new MessagesControllerCallback(messagesController, 3));
                fragment.listView.adapter.update(true);
                break;
            }
            case 6: {
                CyriMexLoader page = (CyriMexLoader) owner;
                TLObject r = (TLObject) payload;
                int count = page.currentAccount;
                // The page is marked loaded for every kind of response, including ones that yield
                // no page.
                page.loaded = true;
                if (r instanceof TLRPC.TL_messages_webPage) {
                    TLRPC.TL_messages_webPage webPage = (TLRPC.TL_messages_webPage) r;
                    // Users and chats are registered before the page is stored, so lookups made
                    // from the page can find them.
                    MessagesController.getInstance(count).putUsers(webPage.users, false);
                    MessagesController.getInstance(count).putChats(webPage.chats, false);
                    page.webPage = webPage.webpage;
                } else {
                    if (r instanceof TLRPC.TL_webPage) {
                        TLRPC.TL_webPage webPage = (TLRPC.TL_webPage) r;
                        // A bare web page is kept only if it carries a TL_page.
                        if (webPage.cached_page instanceof TL_iv.TL_page) {
                            page.webPage = webPage;
                        } else {
                            page.webPage = null;
                        }
                    } else {
                        page.webPage = null;
                    }
                }
                if (page.webPage != null) {
                    // A page with no cached content is dropped, whichever path produced it.
                    if (page.webPage.cached_page == null) {
                        page.webPage = null;
                    }
                }
                // onReady runs only if instant view is enabled and a page survived the checks.
                // update() runs in every case.
                if (!AppConfig.cyriMexDisabled) {
                    if (page.webPage != null) {
                        if (page.onReady != null) {
                            page.onReady.run();
                        }
                    }
                }
                page.update();
                break;
            }
            case 7: {
                CyriMexLoader page = (CyriMexLoader) owner;
                WebTaskRunnable pageCacheRunnable = (WebTaskRunnable) payload;
                page.pendingTasks.remove(pageCacheRunnable);
                break;
            }
            case 8: {
                org.telegram.utils.twidget.WidgetRecord session = (org.telegram.utils.twidget.WidgetRecord) owner;
                TLRPC.TL_messageMediaWidget media = (TLRPC.TL_messageMediaWidget) payload;
                session.media = media;
                // The hash is stored before applyData runs.
                session.publicDataHash = media.public_data_hash;
                org.telegram.utils.twidget.WidgetManager.applyData(session, org.telegram.utils.twidget.WidgetManager.decode(media.chat_data), org.telegram.utils.twidget.WidgetManager.decode(media.public_data));
                break;
            }
            case 9: {
                org.telegram.utils.twidget.WidgetRequestCallback bridge = (org.telegram.utils.twidget.WidgetRequestCallback) owner;
                TLRPC.TL_error error = (TLRPC.TL_error) payload;
                bridge.onResult(null, error);
                break;
            }
            case 10: {
                EmbedSizeStore twidget = (EmbedSizeStore) owner;
                org.telegram.utils.twidget.WidgetRecord session = (org.telegram.utils.twidget.WidgetRecord) payload;
                long dialog_id = session.dialogId;
                int message_id = session.messageId;
                String state = null;
                ArrayList<int[]> list = new ArrayList<>();
                SQLiteCursor cursor = null;
                try {
                    SQLiteDatabase database = twidget.database;
                    Locale locale = Locale.US;
                    // Reads the saved local state for this dialog and message pair. A null column
                    // leaves state as null.
                    cursor = database
                            .queryFinalized("SELECT local FROM widget_state WHERE uid = " + dialog_id + " AND mid = " + message_id);
                    if (cursor.next() && !cursor.isNull(0)) {
                        state = cursor.stringValue(0);
                    }
                    cursor.dispose();
                    cursor = twidget.database.queryFinalized(
                            "SELECT width, height, anchor FROM widget_heights WHERE uid = " + dialog_id + " AND mid = "
                                    + message_id + " ORDER BY date DESC");
                    while (cursor.next()) {
                        list.add(new int[] { cursor.intValue(0), cursor.intValue(1), cursor.intValue(2) });
                    }
                } catch (Exception e) {
                    // If a read fails, whatever was read so far is still passed on below.
                    twidget.handleError(e);
                } finally {
                    if (cursor != null) {
                        cursor.dispose();
                    }
                }
                // Index 0 holds the state JSON string or null. Index 1 holds the list of size
                // rows.
                Object data = new Object[] { state, list };
                ArrayList<int[]> hash2 = (ArrayList<int[]>) ((Object[]) data)[1];
                if (!hash2.isEmpty()) {
                    org.telegram.utils.twidget.HeightCache next = org.telegram.utils.twidget.WidgetManager.sizeCache(session.storageKey());
                    // Locks the shared height cache. At most the 4 newest rows are copied in, and
                    // only into an empty cache, so heights already in memory are not replaced.
                    synchronized (next) {
                        if (next.heights.isEmpty()) {
                            for (int i = 0; i < hash2.size() && i < 4; i++) {
                                next.heights.add(hash2.get(i));
                            }
                        }
                    }
                }
                // The rest of the work happens on the UI thread as opcode 11.
                AndroidUtilities.runOnUIThread(new WebTaskRunnable(11, session, data));
                break;
            }
            case 11: {
                org.telegram.utils.twidget.WidgetRecord session = (org.telegram.utils.twidget.WidgetRecord) owner;
                String json = (String) ((Object[]) payload)[0];
                HashMap<String, JSONObject> states = org.telegram.utils.twidget.WidgetManager.storage;
                // cacheRead is set even when no state was stored.
                session.cacheRead = true;
                String dialogKey = session.storageKey();
                if (json != null) {
                    // The stored state is wrapped as {"local": ...}. State already in memory for
                    // this key takes priority. JSON that does not parse is logged and skipped.
                    if (!states.containsKey(dialogKey)) {
                        try {
                            JSONObject entry = new JSONObject();
                            entry.put("local", new JSONObject(json));
                            states.put(dialogKey, entry);
                        } catch (Exception e) {
                            FileLog.e(e);
                        }
                    }
                }
                org.telegram.utils.twidget.WidgetBridge host = session.bridge;
                if (host != null) {
                    String message = null;
                    String local = null;
                    JSONObject entry = (JSONObject) states.get(dialogKey);
                    try {
                        // If the locale lookup throws, language is left null.
                        message = LocaleController.getInstance().currentLocale.toLanguageTag();
                    } catch (Exception ignored) {
                    }
                    if (entry != null) {
                        local = entry.toString();
                    }
                    // The host receives the whole entry, not only the "local" part.
                    host.language = message;
                    host.stateJson = local;
                }
                WidgetWebView wv = session.webView;
                if (wv != null && (host == null || host.scale <= 0)) {
                    wv.trace("cached heights read");
                }
                if (session.updatePending) {
                    // The pending flag is cleared whether or not an update is sent. An update is
                    // sent only if there is a positive pending height and a host exists.
                    session.updatePending = false;
                    if (session.pendingHeight > 0) {
                        if (host != null) {
                            org.telegram.utils.twidget.WidgetManager.sendUpdate(session);
                        }
                    }
                }
                // The queue is processed last, after this session's cache state has been applied.
                org.telegram.utils.twidget.WidgetManager.processQueue();
                break;
            }
            case 12: {
                org.telegram.utils.twidget.WidgetLoader player = (org.telegram.utils.twidget.WidgetLoader) owner;
                Exception error = (Exception) payload;
                // The error text is recorded even after the loader is destroyed. Only the UI
                // refresh is skipped in that case.
                player.errorText = error.toString();
                if (!player.destroyed) {
                    org.telegram.utils.twidget.WidgetBridge host = player.host;
                    if (host != null) {
                        String errorText = player.errorText;
                        if (host.host != null) {
                            FileLog.d("widget " + host.slug + ": " + errorText);
                        }
                        WidgetViewHolder container = host.viewHolder;
                        if (container != null) {
                            container.view.refreshFrame();
                        }
                    }
                }
                break;
            }
            case 13: {
                drm.SessionReference handler = (drm.SessionReference) owner;
                media.TrackFormat timeline = (media.TrackFormat) payload;
                drm.SessionManager listener = handler.manager;
                // A session is acquired only while the manager has a nonzero prepareCount and this
                // reference has not been released. The reference is added to the list only when a
                // session is acquired.
                if (listener.prepareCount != 0 && !handler.released) {
                    handler.session = listener.acquireSession(listener.playbackLooper, handler.eventDispatcher, timeline, false);
                    listener.references.add(handler);
                }
                break;
            }
            case 14: {
                paint.FrameRenderer task = (paint.FrameRenderer) owner;
                paint.FrameCallback callback = (paint.FrameCallback) payload;
                // captured is set before the pixels are read. The snapshot uses buffer offset 0
                // and the current bounds.
                task.captured = true;
                RectF rectF = task.getBounds();
                ByteBuffer buffer = (ByteBuffer) task.readPixels(rectF,
                        true,
                        false,
                        false).data;
                RectF rect = task.getBounds();
                Object obj = task.source.state;
                task.snapshot = new FrameSnapshot(buffer, 0, rect);
                // The renderer is invalidated before the callback runs.
                task.invalidate(false);
                callback.run();
                break;
            }
            case 15: {
                paint.ToolAnimator animator = (paint.ToolAnimator) owner;
                java.lang.Runnable callback = (java.lang.Runnable) payload;
                paint.ToolView view = animator.toolView;
                // When the tool view is gone or inactive, neither the reset nor the callback runs.
                if (view == null || !view.active) {
                    break;
                }
                paint.ToolView.reset(view);
                callback.run();
                break;
            }
            case 16: {
                hls.PlaylistLoader extractor = (hls.PlaylistLoader) owner;
                hls.MediaChunk next = (hls.MediaChunk) payload;
                Uri uri = next.playlistUrl;
                playlist.PlaylistBundle cache = (playlist.PlaylistBundle) ((hls.PlaylistSource) extractor.reference.target).tracker.playlists.get(uri);
                if (cache != null) {
                    // Only a playlist already tracked under the chunk's playlist URL is refreshed.
                    // An unknown URL does nothing.
                    playlist.PlaylistBundle.refresh(cache, uri, true);
                }
                break;
            }
            case 17: {
                LongPressTracker view = (LongPressTracker) owner;
                View target = (View) payload;
                // Runs only while bit 0x2 is set.
                if ((view.flags & 0x2) == 0) {
                    break;
                }
                gestures.LongPressHandler longPressHandler = (gestures.LongPressHandler) view.handler;
                if (longPressHandler.onLongPress(target, view.touchX, view.touchY)) {
                    view.flags &= ~0x2;
                    view.pendingView = null;
                    target.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    // Sets 0x4 and clears 0x2 and 0x8. For example, flags 0x3 becomes 0x5, and
                    // flags 0xB also becomes 0x5.
                    view.flags = (view.flags | 0x4) & ~0xa;
                    view.pendingView = null;
                } else {
                    // If the handler declines, bit 0x8 is set and 0x2 is left as it is.
                    view.flags |= 0x8;
                }
                break;
            }
            case 18: {
                editor.EditorController session = (editor.EditorController) owner;
                editor.MediaEntityView next = (editor.MediaEntityView) payload;
                // The entity is prepared before it is added to the controller.
                next.prepare();
                session.addEntity(next, true);
                break;
            }
            case 19: {
                ((editor.MediaEntityView) owner).setBitmap((Bitmap) payload);
                break;
            }
            case 20: {
                editor.PanelView fragment = (editor.PanelView) owner;
                ArrayList<editor.PanelItem> next = (ArrayList<editor.PanelItem>) payload;
                fragment.loading = false;
                fragment.items = next.toArray(new editor.PanelItem[0]);
                // The pop-in runs only when there are items. It goes from 30% scale and
                // transparent to full size and opaque over 250 ms.
                if (fragment.items.length > 0) {
                    fragment.contentView.setScaleX(0.3f);
                    fragment.contentView.setScaleY(0.3f);
                    fragment.contentView.setAlpha(0f);
                    fragment.contentView.animate().alpha(1f).scaleX(1f).scaleY(1f)
                            .setDuration(250)
                            .setInterpolator(Interpolators.EASE_OUT).start();
                }
                break;
            }
            case 21: {
                video.VideoController animator = (video.VideoController) owner;
                video.VideoTextureView next = (video.VideoTextureView) payload;
                video.VideoPlayer player = animator.player;
                // If the texture view has been replaced since this task was posted, the task is
                // stale and does nothing.
                if (animator.textureView != next) {
                    return;
                }
                if (animator.overlayView != null && animator.overlayView.getVisibility() == View.VISIBLE) {
                    // A first-frame callback is attached only while the overlay is showing.
                    next.setFirstFrameCallback(new video.VideoControllerTask(animator, 3));
                }
                if (player.isReady()) {
                    player.play();
                } else if (!player.isPreparing()) {
                    player.prepare(player.getUri());
                }
                break;
            }
            case 22: {
                video.VideoController animator = (video.VideoController) owner;
                ValueCallback next = (ValueCallback) payload;
                // Playback stops before the view is detached.
                animator.stop();
                video.VideoTextureView videoView = animator.textureView;
                animator.textureView = null;
                SurfaceTexture surfaceTexture = null;
                if (videoView != null) {
                    AndroidUtilities.removeFromParent(videoView);
                    SurfaceTexture texture = videoView.surfaceTexture;
                    // The view's reference is cleared, so the surface texture is passed on to the
                    // callback. The callback gets null when there was no view.
                    videoView.surfaceTexture = null;
                    surfaceTexture = texture;
                }
                next.accept(surfaceTexture);
                break;
            }
            case 23: {
                video.VideoTextureView view = (video.VideoTextureView) owner;
                SurfaceTexture texture = (SurfaceTexture) payload;
                // The texture is reattached only if it is still this view's stored texture and the
                // view currently has none.
                if (view.surfaceTexture == texture) {
                    if (view.getSurfaceTexture() == null) {
                        view.setSurfaceTexture(texture);
                    }
                }
                break;
            }
            case 24: {
                Map.Entry<?, ?> entry = (Map.Entry<?, ?>) owner;
                Object next = payload;
                CarResultStub.setValue(entry, next);
                break;
            }
            case 25: {
                playlist.PlaylistTracker host = (playlist.PlaylistTracker) owner;
                Uri next = (Uri) payload;
                host.loading = false;
                host.loadPlaylist(next);
                break;
            }
            case 26: {
                channels.ChannelsFragment fragment = (channels.ChannelsFragment) owner;
                TLRPC.TL_messages_chats chats = (TLRPC.TL_messages_chats) payload;
                ArrayList<TLRPC.Chat> list = fragment.chats;
                RecyclerList rv = fragment.listView;
                // A null response keeps the old list. The counter below is still updated.
                if (chats != null) {
                    list.clear();
                    list.addAll(chats.chats);
                    fragment.loading = false;
                    fragment.adapter.updateRows(fragment.rowCount + 4);
                    // The top offset of the first ChannelCell is taken before rebuildRows, so the
                    // scroll position can be restored afterwards. No scroll happens when that
                    // offset is 0 or there is no highlighted row.
                    int top = 0;
                    for (int i = 0; i < rv.getChildCount(); i++) {
                        if (!(rv.getChildAt(i) instanceof channels.ChannelCell)) {
                            continue;
                        }
                        View child = rv.getChildAt(i);
                        top = child.getTop();
                        break;
                    }
                    fragment.rebuildRows();
                    if (fragment.highlightRow >= 0) {
                        if (top != 0) {
                            ((recycler.ListLayoutManager) rv.getLayoutManager()).scrollToPositionWithOffset(fragment.highlightRow + 1, top);
                        }
                    }
                }
                // The counter shows whichever is larger, the loaded count or the limit count. The
                // badge sits at count/max; for example, 50 of 500 gives 0.1.
                int size = Math.max(list.size(), fragment.limits.count);
                fragment.counterView.setCount(size, false);
                fragment.counterView.setBagePosition((float) size / fragment.limits.max);
                fragment.counterView.layoutPending = true;
                fragment.counterView.requestLayout();
                break;
            }
            case 27: {
                channels.ChannelsFragment recyclerListView = (channels.ChannelsFragment) owner;
                ListEntry holder = (ListEntry) payload;
                recyclerListView.onEntryClick(holder, true);
                break;
            }
            case 28: {
                channels.DocumentPreview page = (channels.DocumentPreview) owner;
                TLRPC.Document document = (TLRPC.Document) payload;
                FileStorage.prepare(page.source);
                File mapped = FileStorage.getPathToDocument(document);
                // The resolved file is posted to the UI thread as opcode 29, which is handled by
                // the default case.
                AndroidUtilities.runOnUIThread(new WebTaskRunnable(29, page, mapped));
                break;
            }
            // Handles opcode 29 and also any opcode above 28.
            default: {
                channels.DocumentPreview page = (channels.DocumentPreview) owner;
                page.file = (File) payload;
                page.update();
                break;
            }
        }
    }
}

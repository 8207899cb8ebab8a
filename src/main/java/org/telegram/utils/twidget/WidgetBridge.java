/*
 * Holds the state of one embedded widget and pushes it to a native sandbox session through
 * WidgetSandboxNative. Data, theme, width, touches and hover events reach native code only while
 * the session exists, is not destroyed and has a non-zero handle. Frames come back through
 * onFrameReady, which records size and opacity, refreshes the attached view, stores the size in dp
 * for the message and applies a pending revision. Actions, storage writes and bot requests look up
 * the bridge's WidgetRecord through WidgetManager and do nothing or answer with an error when host
 * or record is missing. release keeps the last frame so currentFrame can still return one after
 * the session is gone.
 */
package org.telegram.utils.twidget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Choreographer;
import android.view.HapticFeedbackConstants;
import android.view.View;

import callbacks.DismissListener;

import embed.WidgetHost;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import links.UrlOpener;

import org.json.JSONObject;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.EmbedSizeStore;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessageViewRef;
import org.telegram.messenger.SaveEmbedSizeTask;
import org.telegram.messenger.MessagesController;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Components.EmbedCell;
import org.telegram.ui.Components.WidgetEmbedView;
import org.telegram.ui.Components.WidgetViewHolder;
import org.telegram.ui.LaunchActivity;
import org.telegram.ui.Wallet.DialogClickAction;
import org.telegram.ui.Wallet.OnceCallback;
import org.telegram.ui.Wallet.PendingRequests;
import org.telegram.ui.Wallet.SaveStorageRunnable;
import org.telegram.ui.Wallet.TimeoutAction;
import org.telegram.ui.Wallet.WalletController;

import tasks.WalletRequestTask;

// Per-embed wiring between the widget view and its native sandbox session.
public final class WidgetBridge {
    /**
     * May be null; onFrameReady only touches the embed view while a holder is attached.
     */
    public WidgetViewHolder viewHolder;
    public final Context appContext;
    public final String slug;
    public final String url;
    /**
     * When null, records are not looked up, actions and storage writes are ignored and bot
     * requests are answered as unavailable.
     */
    public WidgetHost host;
    /**
     * Set to null by release, which zeroes the native handle before destroying it on another
     * thread, so every native call checks destroyed and the handle first.
     */
    public WidgetSession session;

    /**
     * setData compares against this and skips identical JSON; it is updated even when no live
     * session exists.
     */
    public String dataJson = "{}";
    public String defaultJson = "{}";
    public volatile String boundsJson;  // last insets JSON built by updateBounds
    public String stateJson;
    public String language;
    public String theme;
    public boolean visible;
    public boolean suspended;

    /**
     * Pixel size of the last accepted frame; frameHeight is at least 1 once a frame arrives.
     */
    public int frameWidth;
    public int frameHeight;
    /**
     * Layout width from setWidth, compared against a kept frame's width in currentFrame.
     */
    public int width;
    public final int scaleFactor;
    /**
     * A difference between revision and appliedRevision marks a pending revision, which
     * applyPendingFrame settles once a usable frame exists.
     */
    public int revision;
    public int appliedRevision;
    public boolean opaque;
    public boolean closing;
    public WidgetFrame lastFrame;  // frame kept after the session is released
    /**
     * Consumed by release, which clears it and notifies WidgetManager once.
     */
    public boolean needsReset;
    public boolean darkMode;

    /**
     * Arguments of the last accepted updateBounds call, used to skip later non-forced calls.
     */
    public boolean forceUpdate;
    public boolean hasBottom;

    public WidgetBridge(Context context, String slug, String url) {
        // Only the application context is kept, so the bridge holds no Activity.
        this.appContext = context.getApplicationContext();
        this.slug = slug;
        this.url = url;
        this.darkMode = false;
        this.scaleFactor = 1;
    }

    public void answerRequest(int status, String result, long requestId) {
        WidgetSession s = session;
        if (s != null && !s.destroyed && s.nativeHandle != 0) {
            // The result goes over as UTF-8 bytes, or null when absent; with no live session the
            // answer is dropped.
            WidgetSandboxNative.answerRequest(s.nativeHandle, requestId, status, result == null ? null : result.getBytes(StandardCharsets.UTF_8));
        }
    }

    // Skips the repaint while the current frame still matches the session width.
    public void requestRepaint() {
        WidgetSession s = session;
        if (s == null || s.destroyed || s.nativeHandle == 0 || s.repaintRequested) return;
        WidgetFrame frame = s.frame;
        if (frame != null) {
            int w = s.width;
            // Example: session width 300 and a drawable frame of width 301 return without
            // repainting; with session width 0 only drawability is checked.
            if ((w == 0 || Math.abs(frame.width - w) <= 1) && frame.isDrawable()) return;
        }
        // While this flag stays set, later calls return at the first check.
        s.repaintRequested = true;
        WidgetSandboxNative.repaint(s.nativeHandle);
    }

    // Prefers the session frame unless a kept frame exists that still fits the current width.
    public WidgetFrame currentFrame() {
        WidgetSession s = session;
        WidgetFrame sessionFrame = s == null ? null : s.frame;
        // A session frame wins when nothing was kept or the session marked it fresh.
        if (sessionFrame != null && (lastFrame == null || s.hasFreshFrame)) return sessionFrame;
        WidgetFrame kept = lastFrame;
        // A kept frame is used while within 1 px of width, e.g. kept 300 with width 301; otherwise
        // a session frame of another width is still preferred over it.
        if (kept != null && Math.abs(kept.width - width) <= 1) return lastFrame;
        if (sessionFrame != null) return sessionFrame;
        // May return null when neither a session frame nor a kept frame exists.
        return lastFrame;
    }

    // Returns true when a new revision was applied.
    public boolean applyPendingFrame() {
        if (revision != appliedRevision) {
            WidgetSession s = session;
            if (s != null) {
                WidgetFrame frame = s.frame;
                // An incomplete frame is only applied when the session forces it.
                if (frame != null && (frame.complete || s.forceApply)) {
                    appliedRevision = revision;
                    if (host != null) {
                        // Without a host no update is requested, but the revision still counts as
                        // applied.
                        WidgetManager.requestUpdate();
                        WidgetRecord r = WidgetManager.findRecord(this);
                        if (r != null) WidgetManager.updateRecord(r);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    // Handles "openLink", "openTelegramLink" and "haptic" actions sent by the widget.
    public void handleAction(JSONObject action) {
        if (host == null) return;
        WidgetRecord r = WidgetManager.findRecord(this);
        String kind = action.optString("kind");
        boolean isLink = "openLink".equals(kind);
        View view = null;
        if (!isLink && !"openTelegramLink".equals(kind)) {
            if ("haptic".equals(kind)) {
                // Haptics need a visible record with an attached message view; otherwise the
                // action is dropped.
                if (r != null && r.visibleCount > 0) {
                    MessageViewRef ref = r.messageView;
                    if (ref != null) view = ref.view;
                }
                if (view != null) {
                    String type = action.optString("haptic");
                    // "selection" maps to CLOCK_TICK, "notification" to CONFIRM, and any other or
                    // missing type to KEYBOARD_TAP.
                    view.performHapticFeedback("selection".equals(type) ? HapticFeedbackConstants.CLOCK_TICK : "notification".equals(type) ? HapticFeedbackConstants.CONFIRM : HapticFeedbackConstants.KEYBOARD_TAP);
                }
            }
            return;
        }
        String link = action.optString("url");
        boolean telegramLink = "openTelegramLink".equals(kind);
        // linkDialogShowing is a static flag in WidgetManager, so while it is set link actions
        // from every bridge are ignored; an empty url is ignored too.
        if (TextUtils.isEmpty(link) || WidgetManager.linkDialogShowing) return;
        BaseFragment fragment = LaunchActivity.getLastFragment();
        if (fragment == null || fragment.getParentActivity() == null) return;
        Activity activity = fragment.getParentActivity();
        if (telegramLink) {
            // Telegram links open directly, without the confirmation dialog.
            UrlOpener.open(activity, link);
            return;
        }
        // External links are confirmed by the user first.
        WidgetManager.linkDialogShowing = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(0, activity, fragment.getResourceProvider());
        String title = LocaleController.getString(2131742785, null);
        AlertDialog dialog = builder.alertDialog;
        dialog.title = title;
        dialog.message = LocaleController.formatString(null, null, 2131742786, link);
        builder.setPositiveButton(LocaleController.getString(2131747803, null), new DialogClickAction(5, activity, link));
        builder.setNegativeButton(LocaleController.getString(2131752584, null), null);
        dialog.setOnDismissListener(new DismissListener(7));
        // When the fragment does not show the dialog the flag is cleared here, so later links are
        // not blocked; otherwise it stays set.
        if (fragment.showDialog(dialog) == null) {
            WidgetManager.linkDialogShowing = false;
        }
    }

    /**
     * Frames from a replaced session are ignored, and while a kept frame exists a session frame
     * not marked fresh is ignored, so the kept frame is not replaced by a stale one.
     */
    public void onFrameReady(WidgetSession s) {
        if (s != session || (s.frame == null) || (lastFrame != null && !s.hasFreshFrame)) return;
        // A fresh session frame takes over from the kept one.
        lastFrame = null;
        // The frame height is kept at least 1.
        frameWidth = s.frame.width;
        // The change flags are computed before the fields are overwritten, so they compare against
        // the previous frame.
        boolean opaqueChanged = s.frame.opaque != opaque;
        opaque = s.frame.opaque;
        int newHeight = Math.max(1, s.frame.height);
        // True when the frame height changed.
        boolean heightChanged = newHeight != frameHeight;
        frameHeight = newHeight;
        WidgetViewHolder holder = viewHolder;
        if (holder != null) {
            WidgetEmbedView embedView = holder.view;
            // Layout size is recomputed only for a new frame height; the frame is always refreshed.
            if (heightChanged) embedView.updateLayoutSize();
            embedView.refreshFrame();
        }
        // Stores the new size (in dp, height clamped to 50..600) for the message.
        if ((heightChanged || opaqueChanged) && host != null) {
            WidgetRecord r = WidgetManager.findRecord(this);
            if (r != null && frameHeight > 0) {
                int dpWidth = WidgetManager.toDp(frameWidth);
                // Example: a frame of 720 dp is stored as 600 and one of 30 dp as 50.
                int dpHeight = Math.max(50, Math.min(600, WidgetManager.toDp(frameHeight)));
                int opaqueFlag = opaque ? 1 : 0;
                // A save is queued only for a positive dp width, no resize in progress, a size not
                // fixed, and when the size cache reports a change, so an unchanged size queues
                // nothing.
                if (dpWidth > 0 && r.resizeState == 0 && !r.sizeFixed
                        && WidgetManager.sizeCache(r.storageKey()).update(dpWidth, dpHeight, opaqueFlag != 0)) {
                    EmbedSizeStore store = EmbedSizeStore.getInstance(r.account);
                    long dialogId = r.dialogId;
                    int messageId = r.messageId;
                    // The record's ids are copied into locals and the task runs on the store's own
                    // queue.
                    store.queue.postRunnable(new SaveEmbedSizeTask(store, dialogId, messageId, dpWidth, dpHeight, opaqueFlag, 1));
                }
                EmbedCell cell = r.cell;
                if (cell != null) cell.invalidateFrame("frame off screen");
            }
        }
        // A new revision with an unchanged frame height refreshes the layout here. When it changed,
        // the layout was already updated above.
        if (applyPendingFrame() && !heightChanged) {
            WidgetViewHolder holder2 = viewHolder;
            if (holder2 != null) {
                WidgetEmbedView embedView = holder2.view;
                embedView.updateLayoutSize();
                embedView.refreshFrame();
            }
        }
    }

    // Stores a value under the widget's storage key and shares it with every bridge using the same key.
    public void saveStorage(String key, JSONObject value) {
        if (host != null) {
            WidgetRecord record = WidgetManager.findRecord(this);
            if (record != null) {
                String storageKey = record.storageKey();
                JSONObject state = WidgetManager.storage.get(storageKey);
                // A missing entry starts as an empty object; if put throws, the state is still
                // stored and shared unchanged.
                if (state == null) state = new JSONObject();
                try {
                    state.put(key, value);
                } catch (Exception e) {
                }
                WidgetManager.storage.put(storageKey, state);
                // Every bridge whose record has the same storage key, this one included, receives
                // the whole state as JSON and the current language tag, or null if the locale
                // lookup throws.
                for (WidgetRecord other : WidgetManager.records.values()) {
                    if (other.bridge != null && storageKey.equals(other.storageKey())) {
                        WidgetBridge otherBridge = other.bridge;
                        String language = null;
                        try {
                            language = LocaleController.getInstance().currentLocale.toLanguageTag();
                        } catch (Exception ignored) {
                        }
                        String json = state.toString();
                        otherBridge.language = language;
                        otherBridge.stateJson = json;
                    }
                }
                // "local" values are persisted after a one second delay.
                if ("local".equals(key)) {
                    // dirtyStorage is keyed by storage key, and cancelling before reposting
                    // restarts the delay, so a burst of writes is saved once, one second after the
                    // last.
                    WidgetManager.dirtyStorage.put(storageKey, record);
                    SaveStorageRunnable saveRunnable = WidgetManager.saveRunnable;
                    AndroidUtilities.cancelRunOnUIThread(saveRunnable);
                    AndroidUtilities.runOnUIThread(saveRunnable, 1000L);
                }
            }
        }
    }

    // Answers 5 when the widget's bot is not allowed to make the request, 3 when it cannot be shown.
    public void sendBotRequest(long requestId, JSONObject request) {
        // With no host no record can be looked up.
        if (host == null) {
            answerRequest(RequestAnswerCallback.UNAVAILABLE, null, requestId);
            return;
        }
        WidgetRecord r = WidgetManager.findRecord(this);
        TLRPC.User user = null;
        if (r != null && r.botId != 0) {
            user = MessagesController.getInstance(r.account).getUser(r.botId);
        }
        BaseFragment fragment = LaunchActivity.getLastFragment();
        // Needs a record WidgetManager reports as trusted and a bot user loaded in that account;
        // the fragment is fetched earlier but its absence is reported only after these checks.
        if (r == null || !WidgetManager.isTrusted(r) || user == null || !user.bot) {
            answerRequest(RequestAnswerCallback.FORBIDDEN, null, requestId);
            return;
        }
        if (fragment == null || fragment.getContext() == null) {
            answerRequest(RequestAnswerCallback.UNAVAILABLE, null, requestId);
            return;
        }
        // A missing "data" field becomes an empty string, giving an empty byte array.
        byte[] data = request.optString("data").getBytes(StandardCharsets.UTF_8);
        Context context = fragment.getContext();
        int account = r.account;
        Theme.ResourcesProvider resourceProvider = fragment.getResourceProvider();
        RequestAnswerCallback callback = new RequestAnswerCallback(r, this, requestId, data);
        // One-element arrays give the callback wrapper, the task and the timeout action mutable
        // flags they can share.
        boolean[] answered = {false};
        OnceCallback once = new OnceCallback(answered, callback);
        WalletController wallet = WalletController.getInstance(account);
        boolean[] started = {false};
        WalletRequestTask task = new WalletRequestTask(started, context, account, user, request, resourceProvider, once, 15);
        // With the wallet already loaded, the task runs at once on this thread and no timeout is
        // posted.
        if (wallet.isLoaded()) {
            task.run();
            return;
        }
        // Waits for the wallet to load, with a 10 second timeout.
        PendingRequests.pending.add(task);
        wallet.runWhenLoaded(task);
        // The timeout action receives the same started flag and wrapper as the task.
        AndroidUtilities.runOnUIThread(new TimeoutAction(task, started, once, 8), 10000L);
    }

    public void setData(String json) {
        if (json == null || json.equals(dataJson)) return;
        dataJson = json;
        WidgetSession s = session;
        if (s != null && !s.destroyed && s.nativeHandle != 0) {
            WidgetSandboxNative.data(s.nativeHandle, json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Synchronized, and boundsJson is volatile; Locale.US keeps a dot as decimal separator, e.g.
     * bottom 12 and radius 8 give "bottom":12.00 and "cornerRight":8.00.
     */
    public synchronized void updateBounds(float bottom, float radius, boolean forceUpdate) {
        boolean hasBottom = bottom > 0;
        // After a forced call, a non-forced call with the same bottom presence is skipped, so the
        // forced bounds stay in place.
        if (!forceUpdate && this.forceUpdate && hasBottom == this.hasBottom) return;
        this.forceUpdate = forceUpdate; this.hasBottom = hasBottom;
        String json = String.format(Locale.US, "{\"top\":0,\"right\":0,\"bottom\":%.2f,\"left\":0,\"cornerLeft\":0,\"cornerRight\":%.2f}", bottom, radius);
        // BridgeAction is posted to the UI thread only when the JSON text changes.
        if (!json.equals(boundsJson)) { boundsJson = json; AndroidUtilities.runOnUIThread(new BridgeAction(this, 2)); }
    }

    public void setTheme(String json) {
        if (json == null || json.equals(theme)) return;
        theme = json;
        // darkMode is true whenever the JSON contains the quoted string "dark" anywhere.
        darkMode = json.contains("\"dark\"");
        WidgetSession s = session;
        // The session keeps its own theme copy, so the theme is only resent when it differs.
        if (s != null && !s.destroyed && !json.equals(s.theme)) {
            s.theme = json;
            json.contains("\"dark\"");
            if (s.nativeHandle != 0) WidgetSandboxNative.theme(s.nativeHandle, json.getBytes(StandardCharsets.UTF_8));
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        WidgetSession s = session;
        // The session is active only when visible and not suspended; with no session only the flag
        // is recorded.
        if (s != null) s.setActive(visible && !suspended);
    }

    public void setWidth(int w) {
        // Non-positive or unchanged widths are ignored.
        if (w <= 0 || w == width) return;
        width = w;
        WidgetSession s = session;
        if (s != null && w > 0 && w != s.width && !s.destroyed) {
            s.width = w;
            // Native code receives the width divided by the session density, e.g. 900 px at
            // density 3 gives 300.
            if (s.nativeHandle != 0) WidgetSandboxNative.width(s.nativeHandle, w / s.density);
        }
    }

    public void sendTouch(int action, float x, float y, int buttonState, boolean ctrl, boolean shift, int sources, int deviceType) {
        WidgetSession s = session;
        if (s != null && !s.destroyed && s.nativeHandle != 0) {
            WidgetSandboxNative.touch(s.nativeHandle, action, x, y, buttonState, ctrl, shift, sources, deviceType);
        }
    }

    public void sendHover(float x, float y, int buttons, int meta) {
        WidgetSession s = session;
        if (s != null && !s.destroyed && s.nativeHandle != 0) {
            // The native hover call takes the buttons before the coordinates.
            WidgetSandboxNative.hover(s.nativeHandle, buttons, x, y, meta);
        }
    }

    // Keeps the last frame, stops the session and destroys its native instance on the loader's executor.
    public void release() {
        // closing is cleared even when there is no session to release.
        closing = false;
        if (session == null) return;
        WidgetFrame current = currentFrame();
        if (current != null) lastFrame = current;
        WidgetSession s = session;
        if (!s.destroyed) {
            s.destroyed = true;
            s.listener = null;
            // Handler callbacks and any posted frame callback are removed so none of them runs on
            // the destroyed session.
            s.handler.removeCallbacks(s.tickRunnable);
            s.handler.removeCallbacks(s.timeoutRunnable);
            s.handler.removeCallbacks(s.repaintRunnable);
            if (s.frameCallbackPosted) {
                Choreographer.getInstance().removeFrameCallback(s.frameCallback);
            }
            s.frameCallbackPosted = false;
            // Under frameLock, a pending frame's buffer is released and the pending frame and its
            // data are dropped.
            synchronized (s.frameLock) {
                WidgetFrame pending = s.pendingFrame;
                if (pending != null) pending.buffer.release();
                s.pendingFrame = null;
                s.pendingFrameData = null;
            }
            long handle = s.nativeHandle;
            // The handle is zeroed before the destroy task is queued, so the handle checks in the
            // other methods stop using it.
            s.nativeHandle = 0;
            if (handle != 0) {
                // Destruction runs on the loader's two-thread executor, not on the calling thread.
                WidgetSandboxLoader.executor.execute(new DestroySessionTask(handle));
            }
        }
        session = null;
        if (needsReset) {
            needsReset = false;
            if (host != null) WidgetManager.onBridgeReleased();
        }
    }
}

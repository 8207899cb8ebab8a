/*
 * Keeps one peer's shared theme in step between the preview view, the locally stored full info and
 * the server, and refreshes the QR and no-paid-message link tokens. Server themes arrive by
 * NotificationCenter when user or chat full info loads. They pass into setShareTheme, which checks
 * a static per-account cache of themes picked here before applying them to the view with
 * applyTheme. start() reads the user's pick from the view, records it in that cache and in
 * storage, and schedules a send after 700 ms; release() sends anything still pending. poll()
 * re-posts itself every second until released and renews tokens as they age or expire.
 */
package app.sharetheme;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.Arrays;

import org.telegram.messenger.GlobalPrivacyController;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ContactTokenDelegate;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.FullInfoStorage;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.tl.TL_stars;
import org.telegram.ui.Components.SetShareThemeCallback;
import org.telegram.ui.NoPaidTokenCallback;

public final class ShareThemeController implements NotificationCenter.NotificationCenterDelegate {

    public final ThemePreviewView view;

    /**
     * There is one lazily made map per account index, keyed by dialog id, and it holds themes
     * picked here that the server may not report yet. Being static, it outlives any single
     * controller, so account indexes must stay below 50.
     */
    public static final LongSparseArray<ThemeShareInfo>[] themeCaches = new LongSparseArray[50];

    /**
     * updateStarFee moves state from 0 to 2 for a permanent QR link. In poll, only state 1 renews
     * the temporary no-paid token.
     */
    public int state = 0;
    public boolean starsNotified;
    public boolean released;
    public boolean started;
    public boolean backdropPending;
    public TLRPC.ShareTheme currentTheme;
    public TLRPC.TL_exportedNoPaidMessagesToken noPaidToken;
    public TLRPC.TL_exportedContactToken contactToken;
    public TLRPC.ShareTheme pendingTheme;
    /**
     * These hold the ids of requests in flight, 0 when none, so that a newer request can cancel
     * the older one.
     */
    public int setThemeRequestId;
    public int noPaidRequestId;
    /**
     * These hold SystemClock.elapsedRealtime() times of the last token request or receipt, and
     * poll uses them for its 5 s and 30 s throttles.
     */
    public long contactTokenTime;
    public long noPaidTokenTime;

    public final ThemePeerInfo peerInfo;
    public final int accountId;

    public final DelayedCall pollTask = new DelayedCall(this, 0);
    public final DelayedCall applyThemeTask = new DelayedCall(this, 1);

    /**
     * The map for an account is created on first use and then always returned as the same
     * instance.
     */
    public static LongSparseArray<ThemeShareInfo> getThemeCache(int accountId) {
        if (themeCaches[accountId] == null) {
            themeCaches[accountId] = new LongSparseArray<>();
        }
        return themeCaches[accountId];
    }

    /**
     * Themes are compared by their serialized TL bytes. A null result on failure makes every
     * Arrays.equals check in this class treat the themes as different.
     */
    public static byte[] serialize(TLObject object) {
        try {
            SerializedData data = new SerializedData(object.getObjectSize());
            object.serializeToStream(data);
            byte[] bytes = data.toByteArray();
            data.cleanup();
            return bytes;
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        }
    }

    public ShareThemeController(int accountId, ThemePreviewView view, ThemePeerInfo peerInfo) {
        this.accountId = accountId;
        this.view = view;
        this.peerInfo = peerInfo;
    }

    public void applyTheme(TLRPC.ShareTheme theme) {
        currentTheme = theme;

        // Only unique star gifts take the gift path, and any other gift type falls through to the
        // default backdrop.
        if (theme instanceof TLRPC.TL_shareThemeGift && ((TLRPC.TL_shareThemeGift) theme).stargift instanceof TL_stars.TL_starGiftUnique) {
            TL_stars.TL_starGiftUnique unique = (TL_stars.TL_starGiftUnique) ((TLRPC.TL_shareThemeGift) theme).stargift;
            ArrayList<TL_stars.TL_starGiftUnique> list = view.uniqueGifts;
            int index = -1;
            // Gifts are matched by id. A gift not yet in the view's list is put at the front, so
            // its index is 0.
            for (int a = 0, N = list.size(); a < N; a++) {
                if (list.get(a).id == unique.id) {
                    index = a;
                    break;
                }
            }
            if (index < 0) {
                index = 0;
                list.add(0, unique);
            }
            // If the gift pager is already on page 2 at this index, the method returns without
            // touching the view.
            if (view.giftPager.page == 2 && view.giftPager.position == index) {
                return;
            }
            // applyingTheme stays true only while the item cache is cleared, onThemeChange runs
            // and the scroll starts.
            view.applyingTheme = true;
            view.cachedItems.clear();
            if (view.onThemeChange != null) {
                view.onThemeChange.run();
            }
            view.targetGiftIndex = index;
            // The transition starts from 1 when a gift is already shown, so switching between
            // gifts does not replay the fade-in from 0.
            view.giftTransitionFrom = view.giftShown ? 1.0f : 0.0f;
            view.giftTransitionTo = 1.0f;
            view.scrollToGift(view.getWidth() / 2f, view.getContentTop() + view.getContentHeight() / 2f, index);
            view.applyingTheme = false;
        } else if (theme instanceof TLRPC.TL_shareThemeEmojiBackdrop) {
            TLRPC.TL_shareThemeEmojiBackdrop backdrop = (TLRPC.TL_shareThemeEmojiBackdrop) theme;
            // Flag bit 2 marks emojis as present and bit 1 marks the backdrop. For example, flags
            // 3 passes both the emoji list and true.
            view.setEmojiBackdrop(backdrop.backdrop_id, (backdrop.flags & 2) != 0 ? backdrop.emojis : null, (backdrop.flags & 1) != 0);
        } else {
            view.setBackdrop(ThemePreviewView.DEFAULT_BACKDROP);
        }
    }

    /**
     * Drops the theme that hasn't been sent and its delayed send. The cache entry is removed only
     * when its themeId is 0, so entries with a nonzero themeId stay.
     */
    public void clearPendingTheme() {
        pendingTheme = null;
        AndroidUtilities.cancelRunOnUIThread(applyThemeTask);
        LongSparseArray<ThemeShareInfo> cache = getThemeCache(accountId);
        long did = peerInfo.dialogId;
        ThemeShareInfo info = cache.get(did);
        if (info != null && info.themeId == 0L) {
            cache.remove(did);
        }
    }

    public TLRPC.TL_exportedNoPaidMessagesToken getSavedNoPaidToken() {
        // The token is saved in the account's preferences. A missing or empty token returns null
        // even if a URL is stored.
        String token = getPrefs().getString("qrNoPaidToken", null);
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        TLRPC.TL_exportedNoPaidMessagesToken result = new TLRPC.TL_exportedNoPaidMessagesToken();
        result.token = token;
        result.url = getPrefs().getString("qrNoPaidUrl", null);
        return result;
    }

    public String getTokenLink(TLRPC.TL_exportedNoPaidMessagesToken noPaidToken) {
        String linkPrefix = peerInfo.url;
        
        // A URL from the server always wins. Otherwise, a non-temporary peer with a URL prefix P
        // and token T gets "P?free=T", and anything else gets null.
        if (TextUtils.isEmpty(noPaidToken.url) && linkPrefix != null && !peerInfo.isTemporary) {
            return linkPrefix + "?free=" + noPaidToken.token;
        } else if (TextUtils.isEmpty(noPaidToken.url)) {
            return null;
        }
        return noPaidToken.url;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        final long did = peerInfo.dialogId;
        if (id == NotificationCenter.shareThemeUpdate) {
            updateStarFee();
        } else if (id == NotificationCenter.userInfoDidLoad) {
            // Users are matched by their positive id.
            long userId = (long) args[0];
            if (userId == did) {
                TLRPC.UserFull userFull = (TLRPC.UserFull) args[1];
                setShareTheme(userFull.share_theme);
            }
        } else if (id == NotificationCenter.chatInfoDidLoad) {
            TLRPC.ChatFull chatFull = (TLRPC.ChatFull) args[0];
            // Chat dialog ids are negated chat ids, so chat 123 matches dialog -123.
            if (chatFull != null && -chatFull.id == did) {
                setShareTheme(chatFull.share_theme);
            }
        }
    }

    public TLRPC.InputPeer getInputPeer() {
        if (peerInfo.self) {
            return new TLRPC.TL_inputPeerSelf();
        }
        TLRPC.InputPeer peer = MessagesController.getInstance(accountId).getInputPeer(peerInfo.dialogId);
        // An empty input peer becomes null, and start() and sendPendingTheme() both skip the
        // request in that case.
        if (peer instanceof TLRPC.TL_inputPeerEmpty) {
            return null;
        }
        return peer;
    }

    public SharedPreferences getPrefs() {
        return MessagesController.getInstance(accountId).preferences;
    }

    public void loadPeer() {
        MessagesController messagesController = MessagesController.getInstance(accountId);
        long dialogId = peerInfo.dialogId;
        TLRPC.User user;
        if (dialogId > 0) {
            user = messagesController.getUser(dialogId);
            if (user != null) {
                // The observer is registered before the load starts, so its notification is not
                // missed. Nothing loads if the user or chat isn't already known to
                // MessagesController.
                NotificationCenter.getInstance(accountId).addObserver(this, NotificationCenter.userInfoDidLoad);
                messagesController.loadFullUser(user, true, 0);
            }
        } else {
            TLRPC.Chat chat = messagesController.getChat(-dialogId);
            if (chat != null) {
                NotificationCenter.getInstance(accountId).addObserver(this, NotificationCenter.chatInfoDidLoad);
                FullInfoStorage.getInstance(accountId).loadFullChat(chat.id, ChatObject.isChannel(chat), null, true, false, 0);
            }
        }
    }

    public void setShareTheme(TLRPC.ShareTheme shareTheme) {
        final long did = peerInfo.dialogId;

        if (released) {
            return;
        }
        // A null theme from the server counts as the default theme, so the comparisons below
        // always have an object to serialize.
        if (shareTheme == null) {
            shareTheme = new TLRPC.TL_shareThemeDefault();
        }
        // a locally chosen theme is kept until the server reports the same one or it is older than 10 seconds
        LongSparseArray<ThemeShareInfo> cache = getThemeCache(accountId);
        ThemeShareInfo cached = cache.get(did);
        if (cached != null) {
            TLRPC.ShareTheme oldTheme = cached.theme;
            byte[] newDataBuf = serialize(shareTheme);
            byte[] oldDataBuf = serialize(oldTheme);
            // The server now reports the same theme as the local pick, so the cache entry has done
            // its job.
            if (newDataBuf != null && Arrays.equals(newDataBuf, oldDataBuf)) {
                cache.remove(did);
            } else if (cached.themeId == 0 || SystemClock.elapsedRealtime() - cached.themeId < 10_000) {
                // While the local pick still wins, it is written back into the stored full info
                // over the server's value and not applied again.
                storeTheme(cached.theme);
                return;
            } else {
                cache.remove(did);
            }
        }

        // Once start() has run, the user's own choice owns the view, and server updates only touch
        // the cache and storage.
        if (started) {
            return;
        }
        if (currentTheme == null) {
            // The first theme is applied with instant mode on, so the view shows it without
            // animating from an empty state.
            view.setInstantTheme(true);
            applyTheme(shareTheme);
            view.setInstantTheme(false);
        } else {
            byte[] newDataBuf = serialize(shareTheme);
            byte[] oldDataBuf = serialize(currentTheme);
            // An equal theme is not applied again. When serialization fails it is applied anyway.
            if (newDataBuf == null || !Arrays.equals(newDataBuf, oldDataBuf)) {
                applyTheme(shareTheme);
            }
        }
    }

    public void start() {
        // started blocks later server themes in setShareTheme even on the early return that
        // follows.
        started = true;
        backdropPending = false;
        if (!peerInfo.isSelf) {
            return;
        }
        // Two forms are built: sharedTheme is the input object for the request, and dataTheme is
        // the full object used for the cache and storage.
        TL_stars.StarGift gift = view.getThemeGift();
        ArrayList<TLRPC.Reaction> emojis = view.getPickedEmoji();
        TLRPC.ShareTheme sharedTheme;
        TLRPC.ShareTheme dataTheme;
        if (gift != null) {
            TL_stars.InputSavedStarGift inputSavedStarGift = null;
            // For the self peer a gift is referenced by slug. Otherwise it needs both a saved id
            // and an input peer. With neither, nothing is sent and any pending theme is cleared.
            if (peerInfo.self) {
                if (!TextUtils.isEmpty(gift.slug)) {
                    inputSavedStarGift = new TL_stars.TL_inputSavedStarGiftSlug();
                    ((TL_stars.TL_inputSavedStarGiftSlug) inputSavedStarGift).slug = gift.slug;
                }
            } else {
                long savedId = view.getThemeGiftSavedId();
                TLRPC.InputPeer inputPeer = getInputPeer();
                if (savedId != 0L && inputPeer != null) {
                    inputSavedStarGift = new TL_stars.TL_inputSavedStarGiftChat();
                    ((TL_stars.TL_inputSavedStarGiftChat) inputSavedStarGift).peer = inputPeer;
                    ((TL_stars.TL_inputSavedStarGiftChat) inputSavedStarGift).saved_id = savedId;
                }
            }

            if (inputSavedStarGift == null) {
                clearPendingTheme();
                return;
            }
            TLRPC.TL_inputShareThemeGift theme = new TLRPC.TL_inputShareThemeGift();
            theme.stargift = inputSavedStarGift;
            sharedTheme = theme;
            TLRPC.TL_shareThemeGift dataSharedTheme = new TLRPC.TL_shareThemeGift();
            dataSharedTheme.stargift = gift;
            dataTheme = dataSharedTheme;
        } else {
            final int backdropIndex = view.getThemeBackdropIndex();
            // A negative index or DEFAULT_BACKDROP means no backdrop was picked.
            final boolean hasBackdrop = backdropIndex >= 0 && backdropIndex != ThemePreviewView.DEFAULT_BACKDROP;
            // Backdrop ids aren't loaded yet, so the index can't be turned into an id. The method
            // records backdropPending and sends nothing.
            if (hasBackdrop && BackdropPalette.backdropIds == null) {
                clearPendingTheme();
                backdropPending = true;
                return;
            }
            // With no backdrop and no emojis, the default theme serves as both the request and the
            // local form.
            if (!hasBackdrop && emojis.isEmpty()) {
                TLRPC.TL_shareThemeDefault emptyTheme = new TLRPC.TL_shareThemeDefault();
                sharedTheme = emptyTheme;
                dataTheme = emptyTheme;
            } else {
                TLRPC.TL_shareThemeEmojiBackdrop backdropPair = new TLRPC.TL_shareThemeEmojiBackdrop();
                if (hasBackdrop) {
                    backdropPair.flags |= 1;
                    backdropPair.backdrop_id = BackdropPalette.backdropIds[backdropIndex];
                }
                if (!emojis.isEmpty()) {
                    backdropPair.flags |= 2;
                    backdropPair.emojis = emojis;
                }
                sharedTheme = backdropPair;
                dataTheme = backdropPair;
            }
        }
        // The cache entry made here is what setShareTheme checks, so a server update that arrives
        // before the request finishes won't overwrite the pick.
        currentTheme = dataTheme;
        ThemeShareInfo cache = new ThemeShareInfo();
        cache.theme = dataTheme;
        getThemeCache(accountId).put(peerInfo.dialogId, cache);
        storeTheme(currentTheme);

        pendingTheme = sharedTheme;

        // Cancelling before posting means repeated start() calls within 700 ms leave only the last
        // post scheduled.
        AndroidUtilities.cancelRunOnUIThread(applyThemeTask);
        AndroidUtilities.runOnUIThread(applyThemeTask, 700L);
    }

    /**
     * A positive dialog id updates the user full info, and any other id updates the chat full info
     * under the negated id. It does nothing if that full info isn't loaded.
     */
    public void storeTheme(TLRPC.ShareTheme shareTheme) {
        MessagesController controller = MessagesController.getInstance(accountId);
        long did = peerInfo.dialogId;
        if (did > 0) {
            TLRPC.UserFull userFull = controller.getUserFull(did);
            if (userFull != null) {
                userFull.share_theme = shareTheme;
                FullInfoStorage.getInstance(accountId).saveUserFull(userFull, false);
            }
        } else {
            TLRPC.ChatFull chatFull = controller.getChatFull(-did);
            if (chatFull != null) {
                chatFull.share_theme = shareTheme;
                FullInfoStorage.getInstance(accountId).saveChatFull(chatFull, false);
            }
        }
    }

    public void release() {
        // released stops later setShareTheme and poll calls. sendPendingTheme runs after the
        // timers are cancelled, so a theme still waiting on its 700 ms delay is sent now instead
        // of lost.
        released = true;
        NotificationCenter.getInstance(accountId).removeObserver(this, NotificationCenter.shareThemeUpdate);
        NotificationCenter.getInstance(accountId).removeObserver(this, NotificationCenter.userInfoDidLoad);
        NotificationCenter.getInstance(accountId).removeObserver(this, NotificationCenter.chatInfoDidLoad);
        AndroidUtilities.cancelRunOnUIThread(pollTask);
        AndroidUtilities.cancelRunOnUIThread(applyThemeTask);
        sendPendingTheme();

        if (noPaidRequestId != 0) {
            ConnectionsManager.getInstance(accountId).cancelRequest(noPaidRequestId, true);
            noPaidRequestId = 0;
        }
    }

    public void requestContactToken() {
        // The time is recorded even when a load is already running, so poll's 5 s throttle counts
        // from every attempt.
        contactTokenTime = SystemClock.elapsedRealtime();
        MessagesController controller = MessagesController.getInstance(accountId);
        if (controller.contactTokenLoading) {
            return;
        }
        final ControllerCallback onToken = new ControllerCallback(this, 0);

        TLRPC.TL_exportedContactToken oldToken = controller.contactToken;
        // expires is in Unix seconds. A cached token that hasn't expired is handed straight to the
        // callback with no request.
        if (oldToken != null && oldToken.expires > System.currentTimeMillis() / 1000) {
            onToken.onResult(controller.contactToken);
            return;
        }

        // contactTokenLoading lives on MessagesController, so it blocks duplicate exports from any
        // controller on this account.
        controller.contactTokenLoading = true;
        TLRPC.TL_contacts_exportContactToken req = new TLRPC.TL_contacts_exportContactToken();
        final long date = System.currentTimeMillis();
        controller.getConnectionsManager().sendRequest(req, new ContactTokenDelegate(controller, onToken, date, 7));
    }

    public void requestNoPaidToken(boolean revoke, boolean temporary) {
        int currentId = noPaidRequestId;
        if (currentId != 0) {
            // An older no-paid request still in flight is cancelled, so only the newest response
            // matters.
            ConnectionsManager.getInstance(accountId).cancelRequest(noPaidRequestId, true);
        }
        TLRPC.TL_contacts_exportNoPaidMessagesToken req = new TLRPC.TL_contacts_exportNoPaidMessagesToken();
        req.revoke = revoke;
        req.temporary = temporary;
        // The one-element array is filled after sendRequestTyped returns, and the callback
        // receives the same array, so it can read the id.
        final int[] reqId = new int[1];
        noPaidRequestId = reqId[0] = ConnectionsManager.getInstance(accountId).sendRequestTyped(req, new parsers.ResponseDeserializer(1),
                new NoPaidTokenCallback(this, reqId, temporary, 1)
        );
    }

    public void sendPendingTheme() {
        if (pendingTheme == null) {
            return;
        }
        TLRPC.TL_messages_setShareTheme req = new TLRPC.TL_messages_setShareTheme();
        // pendingTheme is cleared before the peer check, so a theme for a peer with no input peer
        // is dropped, not retried.
        TLRPC.InputPeer peer = req.peer = getInputPeer();
        req.theme = pendingTheme;
        pendingTheme = null;
        if (peer == null) {
            return;
        }
        if (setThemeRequestId != 0) {
            ConnectionsManager.getInstance(accountId).cancelRequest(setThemeRequestId, true);
        }
        final int[] reqId = new int[1];
        // The cache entry is looked up at send time and handed to the callback together with the
        // account and dialog id.
        ThemeShareInfo cache = getThemeCache(accountId).get(peerInfo.dialogId);
        long did = peerInfo.dialogId;
        setThemeRequestId = reqId[0] = ConnectionsManager.getInstance(accountId).sendRequestTyped(req, new parsers.ResponseDeserializer(1),
                new SetShareThemeCallback(this, reqId, cache, accountId, did));
    }

    public void poll() {
        // Cancelling first keeps at most one poll scheduled, even when poll is called directly.
        AndroidUtilities.cancelRunOnUIThread(pollTask);
        if (released) {
            return;
        }
        if (state == 1 && noPaidRequestId == 0) {
            // The temporary token is renewed when it is missing or at least 30 s old. Otherwise it
            // is renewed once server time is within 5 s of its expiry; for example, expires 1000
            // at time 995 renews.
            if (noPaidToken == null || SystemClock.elapsedRealtime() - noPaidTokenTime >= 30000) {
                requestNoPaidToken(false, true);
            } else {
                // the token expires within 5 seconds
                if (noPaidToken != null && noPaidToken.expires != 0 && ConnectionsManager.getInstance(accountId).getCurrentTime() >= noPaidToken.expires - 5) {
                    requestNoPaidToken(false, true);
                }
            }
        }
        if (peerInfo.isTemporary) {
            // For temporary peers, a missing or expired contact token is requested again at most
            // once every 5 s.
            if (contactToken == null || System.currentTimeMillis() / 1000 >= contactToken.expires) {
                if (SystemClock.elapsedRealtime() - contactTokenTime >= 5000) {
                    requestContactToken();
                }
            }
        }

        // poll re-posts itself every second until release() sets released.
        AndroidUtilities.runOnUIThread(pollTask, 1000L);
    }

    public void updateStarFee() {
        TLRPC.GlobalPrivacySettings settings = GlobalPrivacyController.getInstance(accountId).globalPrivacySettings;
        if (settings == null) {
            // Missing settings start a load, and this call shows a fee of 0.
            GlobalPrivacyController.getInstance(accountId).loadGlobalPrivacySettings();
        }
        final long fee = settings != null ? settings.noncontact_peers_paid_stars : 0;
        view.setFeeStars(fee);
        // starsNotified makes the permanent-QR switch below run at most once per controller, and
        // only after a fee above 0 is seen.
        if (fee > 0 && !starsNotified) {
            starsNotified = true;

            // Only a non-temporary peer still in state 0, with the qrNoPaidPermanent preference
            // set, moves into the permanent QR state 2.
            if (peerInfo.isTemporary || state != 0 || !getPrefs().getBoolean("qrNoPaidPermanent", false)) {
                return;
            }
            state = 2;
            view.qrMode = true;
            view.qrLoading = false;
            view.qrProgress = 1f;
            view.qrScale = 1;
            view.qrAlpha = 1;
            view.qrVisible = true;
            view.qrVisibleProgress = 1;
            view.qrContent = null;
            view.qrHash = -1;
            view.updateQr(false);
            view.invalidate();

            // A saved token, if any, is shown at once while a fresh permanent token is requested
            // with revoke and temporary both false.
            noPaidToken = getSavedNoPaidToken();
            if (noPaidToken != null) {
                view.setFreeLink(getTokenLink(noPaidToken));
            }

            requestNoPaidToken(false, false);
        }
    }
}

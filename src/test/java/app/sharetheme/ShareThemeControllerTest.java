/*
 * Tests ShareThemeController and the ThemePreviewView it drives. One group checks how gift,
 * emoji-backdrop and default themes are applied and how reports from the server yield to a local
 * pick until it is confirmed. Others check the delayed save of only the newest pick and the
 * renewal of contact and free-message tokens on their timers. The last group covers the view's
 * render callbacks, gift preloading and the emoji grid's touch handling. Time is advanced with
 * Robolectric's idleFor on the main looper, and ShareScreen.flush delivers the server replies.
 */
package app.sharetheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.tl.TL_stars;
import org.telegram.ui.Components.PreviewCallback;

import java.time.Duration;

import server.ShareThemeService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareThemeControllerTest {

    private static TLRPC.TL_shareThemeEmojiBackdrop backdrop(int id, String emoji) {
        TLRPC.TL_shareThemeEmojiBackdrop theme = new TLRPC.TL_shareThemeEmojiBackdrop();
        // Bit 1 is always set and bit 2 only when emojis are given: null gives flags 1 and "🔥"
        // gives 3.
        theme.flags = 1 | (emoji != null ? 2 : 0);
        theme.backdrop_id = id;
        if (emoji != null) {
            TLRPC.TL_reactionEmoji reaction = new TLRPC.TL_reactionEmoji();
            reaction.emoticon = emoji;
            theme.emojis.add(reaction);
        }
        return theme;
    }

    private static TL_stars.TL_starGiftUnique gift(long id, String slug) {
        TL_stars.TL_starGiftUnique gift = new TL_stars.TL_starGiftUnique();
        gift.id = id;
        gift.slug = slug;
        gift.title = "Gift " + id;
        TL_stars.starGiftAttributeModel model = new TL_stars.starGiftAttributeModel();
        model.document = new TLRPC.TL_document();
        // The model document id is the gift id times ten, so gift 7 has document 70 and each gift
        // has its own model.
        model.document.id = id * 10;
        gift.attributes.add(model);
        return gift;
    }

    private static ShareScreen own(String username) {
        ShareScreen s = new ShareScreen();
        s.signIn(1);
        s.user(1, username, null);
        return s;
    }

    @Test
    public void appliesGiftEmojiBackdropOrDefault() throws Exception {
        ShareScreen s = own("alice");
        ShareThemeController controller = s.open(null, 0).linkPresenter;
        ThemePreviewView view = controller.view;
        // Gift 7 is already in the view's list before any theme is applied.
        view.uniqueGifts.add(gift(7, "seven"));
        TLRPC.TL_shareThemeGift theme = new TLRPC.TL_shareThemeGift();
        theme.stargift = gift(8, "eight");
        // Gift 8 is not in the list, so applying it inserts it at the front and moves the pager to
        // page 2, position 0.
        controller.applyTheme(theme);
        assertEquals(8, view.uniqueGifts.get(0).id);
        assertEquals(2, view.giftPager.page);
        assertEquals(0, view.giftPager.position);
        theme.stargift = gift(7, "seven");
        // Gift 7 is already present, so the list stays at two, [8, 7], and the pager points at
        // index 1.
        controller.applyTheme(theme);
        assertEquals(2, view.uniqueGifts.size());
        assertEquals(1, view.giftPager.position);
        assertEquals("seven", view.getThemeGift().slug);

        // Backdrop id 3 selects "Emerald", sets the picked emoji and clears the gift.
        controller.applyTheme(backdrop(3, "🔥"));
        assertEquals("Emerald", BackdropPalette.colorNames[view.getThemeBackdropIndex()]);
        assertEquals("🔥", ((TLRPC.TL_reactionEmoji) view.getPickedEmoji().get(0)).emoticon);
        assertNull(view.getThemeGift());
        controller.applyTheme(new TLRPC.TL_shareThemeDefault());
        assertEquals(ThemePreviewView.DEFAULT_BACKDROP, view.getThemeBackdropIndex());
    }

    @Test
    public void followsTheServersThemeUnlessANewerPickIsHeld() throws Exception {
        ShareScreen s = own("alice");
        // The server's theme for user 1 is backdrop id 2, shown as palette index 1 and copied into
        // the account's full user.
        s.service().themes.put(1L, backdrop(2, null));
        ShareThemeController controller = s.open(null, 0).linkPresenter;
        assertEquals(1, controller.view.getThemeBackdropIndex());
        assertEquals(2, ((TLRPC.TL_shareThemeEmojiBackdrop) MessagesController.getInstance(s.account).getUserFull(1).share_theme).backdrop_id);

        // A local pick not yet stamped holds the server's report back and is written over it.
        ThemeShareInfo pick = new ThemeShareInfo();
        pick.theme = backdrop(4, null);
        // A cached pick with no themeId stamp counts as newer than anything the server reports.
        ShareThemeController.getThemeCache(s.account).put(1, pick);
        // The report of id 3 is not shown; the full user gets the cached pick's id 4 and the view
        // stays at index 1.
        controller.setShareTheme(backdrop(3, null));
        assertEquals(4, ((TLRPC.TL_shareThemeEmojiBackdrop) MessagesController.getInstance(s.account).getUserFull(1).share_theme).backdrop_id);
        assertEquals(1, controller.view.getThemeBackdropIndex());
        // The same theme, compared by its bytes, ends the hold.
        controller.setShareTheme(backdrop(4, null));
        assertNull(ShareThemeController.getThemeCache(s.account).get(1));
        assertEquals(3, controller.view.getThemeBackdropIndex());
        // Chats are followed through their full info.
        s.chat(5, null, true);
        s.service().themes.put(-5L, backdrop(3, null));
        assertEquals(2, s.open("chat_id", 5).qrView.getThemeBackdropIndex());
    }

    @Test
    public void savesOnlyTheNewestPickAfterADelay() throws Exception {
        ShareScreen s = own("alice");
        ShareLinkFragment fragment = s.open(null, 0);
        ThemePreviewView view = fragment.qrView;
        ShareThemeService service = s.service();
        // A backdrop picked before the backdrops are known is saved once they arrive.
        BackdropPalette.backdropIds = null;
        view.setBackdrop(2);
        view.callback.onAction(PreviewCallback.APPLY_THEME, null);
        assertTrue(fragment.linkPresenter.backdropPending);
        // Delivering the store's backdrops with request id 17 sends the pending pick once the 700
        // ms save delay has passed, so index 2 is stored as id 3.
        new callbacks.BackdropsCallback(fragment, ShareBackdropStore.cache[s.account], null, 17).run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        ShareScreen.flush();
        assertEquals(3, ((TLRPC.TL_shareThemeEmojiBackdrop) service.themes.get(1L)).backdrop_id);
        // Two picks in a row, with an emoji added between them; only the last one, index 0 with
        // "⭐", is sent after the delay.
        view.setBackdrop(1);
        view.callback.onAction(PreviewCallback.APPLY_THEME, null);
        view.selectedItems.add("⭐");
        view.setBackdrop(0);
        view.callback.onAction(PreviewCallback.APPLY_THEME, null);
        ShareScreen.flush();
        // Before the delay has passed the server still holds the earlier theme.
        assertEquals(3, ((TLRPC.TL_shareThemeEmojiBackdrop) service.themes.get(1L)).backdrop_id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        ShareScreen.flush();
        TLRPC.TL_shareThemeEmojiBackdrop saved = (TLRPC.TL_shareThemeEmojiBackdrop) service.themes.get(1L);
        assertEquals(1, saved.backdrop_id);
        assertEquals("⭐", ((TLRPC.TL_reactionEmoji) saved.emojis.get(0)).emoticon);
        // The save's reply stamps the cached pick with a positive themeId.
        assertTrue(ShareThemeController.getThemeCache(s.account).get(1).themeId > 0);
        // The stamped save holds another server report back for 10 s, then lets it through.
        MessagesController messages = MessagesController.getInstance(s.account);
        service.themes.put(1L, backdrop(3, null));
        // held takes 1 and then 3: the first report comes inside the 10 s hold and shows the saved
        // id 1, and the report after 10 s shows the server's id 3.
        for (int held = 1; held <= 3; held += 2) {
            messages.loadFullUser(messages.getUser(1L), true, 0);
            ShareScreen.flush();
            assertEquals(held, ((TLRPC.TL_shareThemeEmojiBackdrop) messages.getUserFull(1).share_theme).backdrop_id);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }

        // An own gift goes by slug; release sends a pending pick at once.
        service.gifts.put("nine", gift(9, "nine"));
        TLRPC.TL_shareThemeGift theme = new TLRPC.TL_shareThemeGift();
        theme.stargift = gift(9, "nine");
        fragment.linkPresenter.applyTheme(theme);
        // Finishing right after start sends the pending gift pick at once, without waiting for the
        // delay.
        fragment.linkPresenter.start();
        fragment.finishFragment();
        ShareScreen.flush();
        assertEquals("nine", ((TLRPC.TL_shareThemeGift) service.themes.get(1L)).stargift.slug);
        // Finishing also drops the presenter and removes its shareThemeUpdate observer.
        assertTrue(fragment.linkPresenter == null && !NotificationCenter.getInstance(s.account).hasObservers(NotificationCenter.shareThemeUpdate));
    }

    @Test
    public void contactTokenIsRenewedWhenExpiredAtMostEveryFiveSeconds() throws Exception {
        ShareScreen s = new ShareScreen();
        s.signIn(1);
        s.user(1, null, null);
        // A negative lifetime makes each issued contact token already expired.
        s.service().contactTokenLifetime = -1;
        ShareLinkFragment fragment = s.open(null, 0);
        String first = fragment.qrView.url;
        assertTrue(fragment.linkPresenter.peerInfo.isTemporary);
        // At 3 s nothing is renewed; by 6 s, past the 5 s minimum gap, a new token replaces the
        // first one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShareScreen.flush();
        assertEquals(first, fragment.qrView.url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShareScreen.flush();
        assertNotEquals(first, fragment.qrView.url);
        assertEquals(fragment.qrView.url, fragment.linkPresenter.peerInfo.url);
    }

    @Test
    public void freeMessageLinkShowsFeeAndKeepsTokensFresh() throws Exception {
        ShareScreen s = own("alice");
        // A 50-star price on messages to user 1 shows on the card as the fee.
        s.service().paidStars.put(1L, 50L);
        ShareLinkFragment fragment = s.open(null, 0);
        ShareThemeController controller = fragment.linkPresenter;
        assertEquals(50, fragment.qrView.feeStars);
        fragment.qrView.callback.onAction(PreviewCallback.FREE_LINK, null);
        ShareScreen.flush();
        String temporary = fragment.qrView.getCurrentLink();
        assertTrue(temporary, temporary.startsWith("https://owpengram.link/free/"));
        assertNotNull(fragment.qrView.qrRenderState.bitmap);
        // Tokens now live 5 s, so the refresh 30 s after the first one issues another token.
        s.service().temporaryTokenLifetime = 5;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        ShareScreen.flush();
        assertNotEquals(temporary, fragment.qrView.getCurrentLink());
        // A token that expires within 5 s is refreshed before its 30 s are up.
        temporary = fragment.qrView.getCurrentLink();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShareScreen.flush();
        assertNotEquals(temporary, fragment.qrView.getCurrentLink());

        fragment.qrView.callback.onAction(PreviewCallback.FREE_LINK_PERMANENT, null);
        ShareScreen.flush();
        String permanent = fragment.qrView.getCurrentLink();
        // The permanent link is stored in the controller's preferences under qrNoPaidUrl.
        assertEquals(permanent, controller.getPrefs().getString("qrNoPaidUrl", null));
        // Next time the saved permanent link shows at once, in QR mode.
        ShareLinkFragment again = s.open(null, 0);
        assertTrue(again.qrView.qrMode);
        assertEquals(permanent, again.qrView.getCurrentLink());
        // On reopening, the saved link is read without a request, in QR mode with state 2.
        assertEquals(2, again.linkPresenter.state);
    }

    @Test
    public void previewHelpersDropStaleStatesShadowPreloadRemoveAndReload() throws Exception {
        ShareScreen s = own("alice");
        java.util.ArrayList<TL_stars.TL_starGiftUnique> owned = new java.util.ArrayList<>();
        // Twelve owned gifts, each also registered on the service by its slug, g0 to g11.
        for (int i = 0; i < 12; i++) {
            owned.add(gift(i + 1, "g" + i));
            s.service().gifts.put("g" + i, owned.get(i));
        }
        s.service().ownedGifts.put(1L, owned);
        ThemePreviewView view = s.open(null, 0).qrView;
        view.measure(1080, 1920);
        view.layout(0, 0, 1080, 1920);
        ShareScreen.flush();
        // Layout builds the shared shadow mask and the per-view shadows.
        assertNotNull(ThemePreviewView.shadowMask);
        assertNotNull(view.shadows[0]);

        RenderState current = view.renderState;
        // A result whose key does not match the current render key is dropped and the current
        // state is kept.
        new ThemeLoadCallback(view, "stale", 0).onResult(new RenderState());
        assertSame(current, view.renderState);
        view.qrMode = view.qrLoading = view.waitingQrRender = true;
        view.qrRenderKey = "q";
        RenderState qr = new RenderState();
        // A matching key in QR mode clears waitingQrRender, pushes the QR deadline about a minute
        // ahead and hands the state to the renderer.
        new ThemeLoadCallback(view, "q", 1).onResult(qr);
        assertFalse(view.waitingQrRender);
        assertTrue(view.qrRenderDeadline > System.currentTimeMillis() + 59_000);
        assertSame(qr, view.renderer.state);
        view.qrMode = false;

        // The owner's gifts came from the server, the first nine prepared.
        assertEquals(12, view.uniqueGifts.size());
        // Of the twelve gifts only the first nine are prepared, one reload each.
        assertEquals(9, view.preparedGifts.size());
        assertEquals(9, view.reloadCount);
        int reloads = view.reloadCount;
        // A giftModelLoaded notice for user 1 triggers no further reloads.
        NotificationCenter.getInstance(s.account).postNotificationName(NotificationCenter.giftModelLoaded, 1L, new Object());
        assertEquals(reloads, view.reloadCount);

        // A tap in the 6×6 grid picks an emoji and a second one removes it; a touch in the right
        // margin of a row removes nothing from the next row.
        view.pickerProgress = view.gridProgress = view.gridTarget = 1;
        view.pickerMode = 1;
        // Six columns share the width less 14 dp on each side, and the first row's centre lies 16
        // dp below the grid top plus half a cell; with dp(28) = 84 px a cell is 166 px.
        float cell = (1080 - AndroidUtilities.dp(28)) / 6f;
        float y = view.gridRect.top + AndroidUtilities.dp(16) + cell * 0.5f;
        tap(view, AndroidUtilities.dp(14) + cell / 2, y);
        assertEquals(ThemePreviewView.GRID_ITEMS[0], view.selectedItems.get(0));
        // The second tap on the same cell removes the pick once the looper has run.
        tap(view, AndroidUtilities.dp(14) + cell / 2, y);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.selectedItems.isEmpty());
        // GRID_ITEMS[6] opens the second row; a touch 7 dp from the right edge in the first row
        // must not remove it.
        view.selectedItems.add(ThemePreviewView.GRID_ITEMS[6]);
        view.touchX = 1080 - AndroidUtilities.dp(7);
        view.touchY = y;
        new DeferredGridTask(view, 1).run();
        assertEquals(1, view.selectedItems.size());
        // A pick is its card's: another user's card shows none, the own card shows it again.
        tap(view, AndroidUtilities.dp(14) + cell * 1.5f, y);
        s.user(2, null, null);
        assertTrue(s.open("user_id", 2).qrView.picks.isEmpty());
        ThemePreviewView again = s.open(null, 0).qrView;
        assertEquals(view.picks, again.picks);
        // One of the owner's gifts picked is saved as the theme.
        again.scrollToGift(0, 0, 10);
        again.callback.onAction(PreviewCallback.APPLY_THEME, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        ShareScreen.flush();
        assertEquals("g10", ((TLRPC.TL_shareThemeGift) s.service().themes.get(1L)).stargift.slug);
    }

    static void tap(ThemePreviewView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point and time, so the view sees a tap with no movement.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }
}

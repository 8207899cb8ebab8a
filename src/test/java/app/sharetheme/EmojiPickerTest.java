package app.sharetheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.EmojiData;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.StickersController;
import org.telegram.tgnet.TLRPC;

import java.time.Duration;
import java.util.ArrayList;

import server.StickersService;
import stickers.StickerRenderer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmojiPickerTest {
    private static final String[] NONE = {};

    /** A signed-in user with these emoji packs installed. */
    private static ShareScreen screen(String... packs) {
        ShareScreen s = new ShareScreen();
        s.signIn(1);
        s.user(1, "alice", null);
        s.service();
        StickersService.instance.installed.put(1L, new ArrayList<>(java.util.Arrays.asList(packs)));
        return s;
    }

    /** The share screen with the picker panel open over the preview. */
    private static ShareLinkFragment openPanel(ShareScreen s) throws Exception {
        ShareLinkFragment fragment = s.open(null, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        setPanel(fragment.qrView, 1);
        ShareScreen.flush();
        return fragment;
    }

    /** Lets the preview draw until its emoji panel is open (1) or closed (0). */
    private static void setPanel(ThemePreviewView preview, float progress) {
        preview.stripTarget = preview.gridTarget = progress;
        preview.pickerMode = 0;
        for (int i = 0; i < 20 && (i == 0 || preview.gridProgress != progress); i++) {
            draw(preview);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(70));
        }
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static long[] ids(long first, int count) {
        return java.util.stream.LongStream.range(first, first + count).toArray();
    }

    private static ThemeGroup section(ScrollFrame panel, int index) {
        return (ThemeGroup) panel.sections.get(index);
    }

    private static long itemId(ScrollFrame panel, int section, int item) {
        return ((TLRPC.Document) section(panel, section).items.get(item)).id;
    }

    private static DocumentAvatarView cell(ScrollFrame panel, long id) {
        for (int i = 0; i < panel.grid.getChildCount(); i++) {
            View child = panel.grid.getChildAt(i);
            if (child instanceof DocumentAvatarView && ((DocumentAvatarView) child).currentId == id) {
                return (DocumentAvatarView) child;
            }
        }
        return null;
    }

    private static void resize(View panel, int width) {
        android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) panel.getLayoutParams();
        params.rightMargin = ((View) panel.getParent()).getWidth() - params.leftMargin - width;
        panel.setLayoutParams(params);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View root, View target) {
        android.graphics.Rect r = new android.graphics.Rect();
        target.getDrawingRect(r);
        ((android.view.ViewGroup) root).offsetDescendantRectToMyCoords(target, r);
        float x = r.centerX(), y = r.centerY();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void panelFollowsThePreviewWithDefaultsRecentAndPacks() throws Exception {
        ShareScreen s = screen("Cats");
        StickersService.instance.document(901, "image/webp");
        StickersService.instance.addSet("Cats", "Cats\nand more", NONE, 900, 901);
        TLRPC.TL_documentAttributeCustomEmoji textColor = new TLRPC.TL_documentAttributeCustomEmoji();
        textColor.text_color = true;
        StickersService.instance.documents.get(900L).attributes.add(textColor);
        MessagesController.getInstance(s.account).preferences.edit().putString("qrAppliedEmoji", "x,900,,42").commit();
        ShareLinkFragment fragment = openPanel(s);
        ScrollFrame panel = fragment.themePanel;
        ThemePreviewView preview = fragment.qrView;

        // a-5: over the preview's panel area, its backdrop under it, with alpha and header colour.
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(preview.getPanelTop(), panel.getTop() + panel.getTranslationY(), 1);
        assertTrue(fragment.rootLayout.indexOfChild(fragment.themePanelBackground) < fragment.rootLayout.indexOfChild(panel));
        assertEquals(1f, panel.getAlpha(), 0);
        assertEquals(preview.headerColor, panel.headerColor);
        assertTrue(panel.tabs.selection != null && panel.grid.overlayDrawer != null && panel.grid.underlayDrawer != null);
        assertEquals(AndroidUtilities.dp(12), panel.grid.getPaddingBottom());
        // b-7: columns fit the width, 46dp each.
        int inner = panel.grid.getWidth() - panel.grid.getPaddingLeft() - panel.grid.getPaddingRight();
        assertEquals(Math.max(5, inner / AndroidUtilities.dp(46)), panel.columns);
        assertEquals(panel.columns, panel.layoutManager.getSpanCount());

        // b-2/b-3: defaults with "❄" in slot 4, recent ids that exist, the pack's animated emoji.
        assertEquals(3, panel.sections.size());
        assertEquals(21, section(panel, 0).items.size());
        assertEquals(StickersService.SNOWFLAKE, itemId(panel, 0, 4));
        assertEquals(1, section(panel, 1).items.size());
        assertEquals(900, itemId(panel, 1, 0));
        assertEquals(2, section(panel, 2).type);
        assertEquals(1, section(panel, 2).items.size());
        assertEquals(24, section(panel, 2).position);
        // b-13: one tab per section.
        assertEquals(3, panel.tabs.container.getChildCount());
        // b-17/b-22: a pack's tab shows its first emoji, a text-colour one in white.
        ThemeIconView tab = (ThemeIconView) panel.tabs.container.getChildAt(2);
        assertEquals(0xffffffff, draw(tab).getPixel(tab.getWidth() / 2, tab.getHeight() / 2));
        assertTrue(((ThemeIconView) panel.tabs.container.getChildAt(1)).animatedIcon == null);

        // b-9/b-10: a header takes a row, with the badge on packs for users without Premium.
        assertEquals(panel.columns, panel.layoutManager.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, panel.layoutManager.getSpanSizeLookup().getSpanSize(1));
        androidx.recyclerview.widget.RecyclerView.ViewHolder holder = panel.adapter.createViewHolder(panel.grid, 0);
        ThemeCardView header = (ThemeCardView) holder.itemView;
        panel.adapter.bindViewHolder(holder, 0);
        assertEquals(View.GONE, header.buttonView.getVisibility());
        panel.adapter.bindViewHolder(holder, section(panel, 2).position);
        assertEquals("Cats and more", header.titleView.getText().toString());
        assertEquals(View.VISIBLE, header.buttonView.getVisibility());
        header.buttonView.performClick();
        assertEquals(ApplicationLoader.applicationContext.getString(com.owpengram.messenger.R.string.EmojiPackPremium), preview.bulletinText);

        // b-11: a cell draws its emoji and shrinks while pressed.
        DocumentAvatarView cell = cell(panel, StickersService.SNOWFLAKE);
        assertEquals("c:" + StickersService.SNOWFLAKE, cell.getKey());
        assertEquals(StickerRenderer.colorOf(StickersService.SNOWFLAKE), draw(cell).getPixel(cell.getWidth() / 2, cell.getHeight() / 2));
        cell.setPressed(true);
        draw(cell);
        assertTrue(cell.pressProgress > 0);

        // b-8: a new header colour reaches the headers on screen.
        panel.setHeaderColor(0xff112233);
        assertEquals(0xff112233, ((ThemeCardView) panel.grid.getChildAt(0)).titleView.getCurrentTextColor());

        // Closing the panel hides it with its backdrop.
        setPanel(preview, 0);
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(View.INVISIBLE, fragment.themePanelBackground.getVisibility());

        // Views rebuilt: the new panel's tabs and grid are set up again.
        s.activity.rebuildUi(false);
        setPanel(fragment.qrView, 1);
        assertTrue(fragment.themePanel != panel && fragment.themePanel.tabs.selection != null && fragment.themePanel.grid.overlayDrawer != null);
    }

    @Test
    public void defaultsWaitForTheRestrictedSetAndFetchMissingDocumentsOnce() throws Exception {
        ShareScreen s = screen();
        StickersService.instance.sets.remove("RestrictedEmoji");
        StickersService.instance.documents.remove(EmojiPickerBase.defaultEmojiIds[3]);
        ShareLinkFragment fragment = s.open(null, 0);
        // Until the set is known the defaults are 21 empty slots.
        ScrollFrame panel = new ScrollFrame(fragment, s.activity, s.account, new HostHolder(fragment));
        assertEquals(21, section(panel, 0).items.size());
        assertTrue(section(panel, 0).items.get(0) instanceof TLRPC.TL_documentEmpty);
        ShareScreen.flush();
        // The set failed: defaults are fetched by id, once; one the server lacks stays pending.
        assertTrue(panel.restrictedFailed);
        assertEquals(20, section(panel, 0).items.size());
        assertEquals(EmojiPickerBase.defaultEmojiIds[4], itemId(panel, 0, 3));
        assertEquals(1, panel.pendingIds.size());
        assertTrue(panel.pendingIds.contains(EmojiPickerBase.defaultEmojiIds[3]));
        StickersService.instance.document(EmojiPickerBase.defaultEmojiIds[3], StickersService.STICKER_MIME);
        panel.reloadSections();
        ShareScreen.flush();
        assertEquals(20, section(panel, 0).items.size());
    }

    @Test
    public void liveUpdatesFollowPacksRecentEmojiAndWidth() throws Exception {
        ShareScreen s = screen();
        ShareLinkFragment fragment = openPanel(s);
        ScrollFrame panel = fragment.themePanel;
        assertEquals(1, panel.sections.size());
        StickersService.instance.addSet("Dogs", "Dogs", NONE, ids(1000, 40));
        TLRPC.TL_inputStickerSetShortName input = new TLRPC.TL_inputStickerSetShortName();
        input.short_name = "Dogs";
        StickersController stickers = StickersController.getInstance(s.account);
        stickers.getStickerSet(input, null, false, false, null);
        ShareScreen.flush();
        stickers.getStickerSets(5).add(stickers.getStickerSet(input, null, true, false, null));
        // b-6: sticker sets of other kinds change nothing; emoji packs and recent emoji reload.
        NotificationCenter.getInstance(s.account).postNotificationName(NotificationCenter.stickerSetsChanged, 2);
        assertEquals(1, panel.sections.size());
        NotificationCenter.getInstance(s.account).postNotificationName(NotificationCenter.stickerSetsChanged, 5);
        assertEquals(2, panel.sections.size());
        for (int i = 0; i < 40; i++) {
            EmojiData.recentEmoji.add("animated_" + (1000 + i));
        }
        NotificationCenter.getInstance(s.account).postNotificationName(NotificationCenter.emojiChanged);
        assertEquals(panel.columns * 3, section(panel, 1).items.size());
        // b-7: a wider panel gets more columns (a narrow one at least 5) and recent follows them.
        resize(panel, AndroidUtilities.dp(46) * 8 + panel.grid.getPaddingRight());
        assertEquals(8, panel.layoutManager.getSpanCount());
        assertEquals(24, section(panel, 1).items.size());
        resize(panel, AndroidUtilities.dp(100));
        assertEquals(5, panel.layoutManager.getSpanCount());
        EmojiData.recentEmoji.clear();
    }

    @Test
    public void tappingAnEmojiPicksItRemembersItAndHighlightsIt() throws Exception {
        ShareScreen s = screen();
        ShareLinkFragment fragment = openPanel(s);
        ScrollFrame panel = fragment.themePanel;
        ThemePreviewView preview = fragment.qrView;
        long id = EmojiPickerBase.defaultEmojiIds[1];
        // b-21: while the preview is pressed the panel swallows touches; lifting resets the press.
        preview.pressProgress = 1;
        tap(panel, cell(panel, id));
        assertEquals(0f, preview.pressProgress, 0);
        assertFalse(preview.picks.contains("c:" + id));
        // b-5/b-12: a tap picks the emoji, stores it first among the recent ones and marks recent stale.
        tap(panel, cell(panel, id));
        assertTrue(preview.picks.contains("c:" + id));
        assertEquals(id + "", MessagesController.getInstance(s.account).preferences.getString("qrAppliedEmoji", ""));
        assertTrue(panel.recentDirty);
        assertEquals(AndroidUtilities.dp(73), panel.grid.getPaddingBottom());
        // b-19: the cell's highlight rises, then fades.
        float[] times = fragment.themePanelBackground.highlightTimes.get("c:" + id);
        assertTrue(HighlightRenderer.progressAt(times, (long) times[0] + 150) == 1f);
        assertTrue(HighlightRenderer.progressAt(times, (long) times[1] + 300) == 0f);
        draw(panel);
        // Reopened, the panel shows the pick in a recent section.
        setPanel(preview, 0);
        setPanel(preview, 1);
        assertFalse(panel.recentDirty);
        assertEquals(id, itemId(panel, 1, 0));
    }

    @Test
    public void tabsFollowTheGridAndJumpToSections() throws Exception {
        ShareScreen s = screen("Big", "Small");
        StickersService.instance.addSet("Big", "Big", NONE, ids(2000, 80));
        StickersService.instance.addSet("Small", "Small", NONE, ids(3000, 5));
        ShareLinkFragment fragment = openPanel(s);
        ScrollFrame panel = fragment.themePanel;
        // b-14: a far section is jumped to; the scroll-end listener lets the grid drive the tabs again.
        panel.tabs.container.getChildAt(2).performClick();
        assertTrue(panel.autoScrolling);
        assertEquals(2, panel.tabs.selectedIndex);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(panel.autoScrolling);
        assertEquals(section(panel, 2).position, panel.getFirstVisiblePosition());
        // A near one is scrolled to smoothly, snapping its header to the top.
        panel.grid.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        panel.tabs.container.getChildAt(1).performClick();
        assertTrue(panel.layoutManager.isSmoothScrolling());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(panel.autoScrolling);
        assertEquals(section(panel, 1).position, panel.getFirstVisiblePosition());
        // Frames drawn after it (each decorating new cells) keep the grid on that section.
        for (int i = 0; i < 3; i++) {
            draw(panel.grid);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(section(panel, 1).position, panel.getFirstVisiblePosition());
        // b-13: scrolling the grid selects the tab of the section at its top.
        panel.grid.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, panel.tabs.selectedIndex);
        // b-16/b-18/b-20: the pill under the selected tab; the panel's visible height published.
        draw(panel);
        assertEquals(panel.tabs.container.getChildAt(0).getLeft(), panel.tabs.selectedOffset, 0);
        assertFalse(fragment.themePanelBackground.decoratedViews.isEmpty());
        float visible = Math.min(panel.getHeight(), fragment.panelBottom - panel.getTop() - panel.getTranslationY());
        assertEquals(visible, fragment.panelVisibleHeight, 0);
        assertEquals(visible, fragment.themePanelBackground.visibleHeight, 0);
    }
}

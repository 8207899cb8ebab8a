/*
 * An abstract emoji picker: a grid of emoji documents grouped into sections, with a tab strip of
 * one icon per section laid over its top. reloadSections rebuilds everything in order: a fixed
 * section of 21 default emoji, then a recent section, then one section per sticker set of type 5
 * that holds animated documents. It numbers each section's adapter position, then refreshes the
 * adapter and the tabs. It runs on construction, on attach and on matching notifications. The
 * constructor casts itself to ScrollFrame, so concrete instances must be ScrollFrame.
 */
package app.sharetheme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import layout.LayoutHelper;

import app.cyrimex.ActionRunnable;

import callbacks.ScrollStateCallback;
import callbacks.SpanSizeCallback;

import handlers.GridItemClickListener;

import tasks.RelayoutRunnable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.telegram.messenger.MessagesController;
import org.telegram.messenger.EmojiData;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessageHelper;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.StickersController;

import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.EmojiDrawable;
import org.telegram.ui.Components.GridListener;
import org.telegram.ui.Components.ScrollAnimationHelper;

public abstract class EmojiPickerBase extends FrameLayout implements NotificationCenter.NotificationCenterDelegate {
    /**
     * These are the 21 default emoji ids, one per slot of the default section, in order. Slot 4
     * may be swapped for the restricted set's snowflake emoji.
     */
    public static final long[] defaultEmojiIds = {5449505950283078474L, 5420315771991497307L, 5373141891321699086L, 5373026167722876724L, 5435957248314579621L, 5440354006335495210L, 5436040291507247633L, 5445284980978621387L, 5442983582882601962L, 5409008750893734809L, 5371017798065592581L, 5472030678633684592L, 5467583879948803288L, 5471952986970267163L, 5415696465945173620L, 5397915559037785261L, 5283020991981693429L, 5283051451889756068L, 5282816560128336499L, 5465449362807070392L, 5470012829983580233L};
    /**
     * A white SRC_IN filter that repaints a drawable's visible pixels white. drawWithTint applies
     * it only to text-coloured emoji.
     */
    public static final PorterDuffColorFilter whiteTint = new PorterDuffColorFilter(-1, PorterDuff.Mode.SRC_IN);
    public final ThemeListAdapter adapter;
    /**
     * The total number of adapter positions: every section's items plus one header row per titled
     * section.
     */
    public int itemCount;
    public final HostHolder hostHolder;
    public final int accountId;
    /**
     * Set the first time the restricted set is requested, so reloadSections asks for it at most
     * once per instance.
     */
    public boolean restrictedRequested;
    public final LayeredContainer grid;
    public final ScrollAnimationHelper scrollHelper;
    /**
     * The grid span count. It starts at 7 and is updated by onSizeChanged. It also caps the recent
     * section at three rows.
     */
    public int columns;
    public final boolean premium;
    public final androidx.recyclerview.widget.GridLayoutManager layoutManager;
    public final TabStrip tabs;
    /**
     * The text colour that setHeaderColor pushes to the titles of visible ThemeCardView children.
     */
    public int headerColor;
    public final ArrayList sections = new ArrayList();
    /**
     * Ids whose document fetch has already started. Set.add returning false stops a second fetch,
     * and this set is never cleared here.
     */
    public final HashSet pendingIds = new HashSet();
    /**
     * Ids of the documents in the current default section. It is cleared and refilled on every
     * reload.
     */
    public final HashSet loadedIds = new HashSet();
    public TLRPC.TL_messages_stickerSet restrictedSet;
    /**
     * Either this flag or a loaded restrictedSet switches the default section from placeholders to
     * real documents.
     */
    public boolean restrictedFailed;
    public boolean recentDirty;
    /**
     * Cached ids parsed from preferences by getRecentIds. It stays null until the first call and
     * is not refreshed afterwards.
     */
    public ArrayList recentEmojis;
    /**
     * Set true when a tab click starts scrolling the grid.
     */
    public boolean autoScrolling;

    public EmojiPickerBase(Context context, int accountId, HostHolder hostHolder) {
        super(context);
        this.adapter = new ThemeListAdapter((ScrollFrame) this);
        this.columns = 7;
        this.headerColor = -1711276033;
        this.accountId = accountId;
        this.hostHolder = hostHolder;
        // Premium status is read once at construction and does not follow later changes.
        this.premium = UserConfig.getInstance(accountId).isPremium();
        LayeredContainer layeredContainer = new LayeredContainer(context, null);
        this.grid = layeredContainer;
        androidx.recyclerview.widget.GridLayoutManager gridLayoutManager = new androidx.recyclerview.widget.GridLayoutManager(context, this.columns) {
            // RecyclerView moves an anchor row lying above the top padding down to it only where
            // predictive animations are on (the grid has no item animator). Off, a relayout (a cell
            // decorated while drawing) leaves the row that ends at the padding line where it is.
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        };
        this.layoutManager = gridLayoutManager;
        gridLayoutManager.setSpanSizeLookup(new SpanSizeCallback((ScrollFrame) this, 17));
        layeredContainer.setLayoutManager(gridLayoutManager);
        ScrollAnimationHelper scrollHelper = new ScrollAnimationHelper(layeredContainer, gridLayoutManager);
        this.scrollHelper = scrollHelper;
        scrollHelper.scrollListener = new ScrollStateCallback((ScrollFrame) this, 2);
        layeredContainer.setAdapter(this.adapter);
        layeredContainer.setSelectorDrawableColor(0);
        layeredContainer.setOnItemClickListener(new GridItemClickListener(hostHolder, 21));
        layeredContainer.setItemAnimator(null);
        layeredContainer.setOverScrollMode(View.OVER_SCROLL_NEVER);
        layeredContainer.setVerticalScrollBarEnabled(false);
        // With padding clipping off, rows keep drawing inside the padding area, under the tab
        // strip, while they scroll.
        layeredContainer.setClipToPadding(false);
        layeredContainer.addScrollListener(new GridListener((ScrollFrame) this, 27));
        addView(layeredContainer, LayoutHelper.createFrame(-1.0f, -1));
        TabStrip tabStrip = new TabStrip((ScrollFrame) this, context);
        this.tabs = tabStrip;
        // The strip is added after the grid, so it draws on top of the grid's first 36dp.
        addView(tabStrip, LayoutHelper.createGravityFrame(-1, 36, Gravity.TOP));
        // The adapter, grid and tabs must all exist before this call, because reloadSections
        // notifies the adapter and passes the sections to the tabs.
        reloadSections();
    }

    /**
     * The filter is cleared after drawing, so later draws of the same drawable elsewhere are not
     * left white.
     */
    public static void drawWithTint(Canvas canvas, Drawable drawable) {
        boolean tintable = isTintable(drawable);
        if (tintable) {
            drawable.setColorFilter(whiteTint);
        }
        drawable.draw(canvas);
        if (tintable) {
            drawable.setColorFilter(null);
        }
    }

    public static boolean isTintable(Drawable drawable) {
        return (drawable instanceof EmojiDrawable) && MessageHelper.isTextColorEmoji(((EmojiDrawable) drawable).document);
    }

    /**
     * Parses a comma-separated list of longs from the qrAppliedEmoji preference on the first call
     * only. Empty entries and malformed numbers are skipped, so "12,,abc,34" yields [12, 34]. An
     * empty preference yields an empty list.
     */
    public final ArrayList getRecentIds() {
        if (this.recentEmojis == null) {
            this.recentEmojis = new ArrayList<>();
            String stored = MessagesController.getInstance(this.accountId).preferences.getString("qrAppliedEmoji", "");
            for (String entry : stored.split(",")) {
                try {
                    if (!entry.isEmpty()) {
                        this.recentEmojis.add(Long.valueOf(Long.parseLong(entry)));
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return this.recentEmojis;
    }

    /**
     * Returns the adapter position of the child with the smallest decorated top at or below the
     * top padding, which is the first row starting in the unpadded area. With paddingTop 100 and
     * tops 80, 120, 120, 250, the first child at 120 wins, because ties keep the earlier one.
     * Children without an adapter position are ignored. With none left, it returns 0.
     */
    public final int getFirstVisiblePosition() {
        LayeredContainer layeredContainer = this.grid;
        int paddingTop = layeredContainer.getPaddingTop();
        int topmost = Integer.MAX_VALUE;
        int position = -1;
        for (int i = 0; i < layeredContainer.getChildCount(); i++) {
            View child = layeredContainer.getChildAt(i);
            androidx.recyclerview.widget.GridLayoutManager gridLayoutManager = this.layoutManager;
            int top = gridLayoutManager.getDecoratedTop(child);
            if (top >= paddingTop && top < topmost) {
                int adapterPosition = layeredContainer.getChildAdapterPosition(child);
                if (adapterPosition != -1) {
                    topmost = top;
                    position = adapterPosition;
                }
            }
        }
        return position != -1 ? position : 0;
    }

    @Override
    public final void didReceivedNotification(int id, int account, Object... args) {
        // A stickerSetsChanged whose first argument is an Integer other than 5 concerns other set
        // types and is ignored. Every other notification, including emojiChanged, triggers a full
        // rebuild.
        if (id == NotificationCenter.stickerSetsChanged && args.length > 0) {
            if (args[0] instanceof Integer && ((Integer) args[0]).intValue() != 5) {
                return;
            }
        }
        reloadSections();
    }

    public final void reloadSections() {
        int account = this.accountId;
        StickersController stickers = StickersController.getInstance(account);
        // Sections are rebuilt from scratch. Positions, itemCount and the tabs are all recomputed
        // from this list further down.
        this.sections.clear();
        ArrayList packSections = new ArrayList();
        Iterator it = stickers.getStickerSets(5).iterator();
        while (it.hasNext()) {
            TLRPC.messages_StickerSet stickerSet = (TLRPC.TL_messages_stickerSet) it.next();
            // A sticker set is skipped if its set or document list is missing, and also if it has
            // no documents with the animated sticker mime type. Each remaining set becomes a type
            // 2 section titled with the set's title.
            if (stickerSet != null && stickerSet.set != null && stickerSet.documents != null) {
                ArrayList animated = new ArrayList();
                Iterator docIt = stickerSet.documents.iterator();
                while (docIt.hasNext()) {
                    TLRPC.Document document = (TLRPC.Document) docIt.next();
                    if (document != null && "application/x-tgsticker".equals(document.mime_type)) {
                        animated.add(document);
                    }
                }
                if (!animated.isEmpty()) {
                    packSections.add(new ThemeGroup(2, stickerSet.set.title, animated));
                }
            }
        }
        // The call may return a cached set at once. A null or empty result leaves restrictedSet
        // unset, and because restrictedRequested is now true, this branch does not ask again.
        if (this.restrictedSet == null && !this.restrictedRequested) {
            this.restrictedRequested = true;
            TLRPC.InputStickerSet input = new TLRPC.TL_inputStickerSetShortName();
            input.short_name = "RestrictedEmoji";
            TLRPC.TL_messages_stickerSet loaded = StickersController.getInstance(account).getStickerSet(input, null, false, true, new ActionRunnable(this, 28));
            if (loaded != null && loaded.documents != null && !loaded.documents.isEmpty()) {
                this.restrictedSet = loaded;
            }
        }
        ArrayList defaults = new ArrayList(21);
        this.loadedIds.clear();
        // Until the restricted set is loaded or marked failed, the default section holds 21
        // empty-document placeholders, so it keeps its size.
        if (this.restrictedSet != null || this.restrictedFailed) {
            // Restricted-set documents indexed by id, so each default slot can be looked up
            // without scanning the set.
            HashMap map = new HashMap();
            TLRPC.TL_messages_stickerSet restricted = this.restrictedSet;
            if (restricted != null && restricted.documents != null) {
                Iterator restrictedIt = restricted.documents.iterator();
                while (restrictedIt.hasNext()) {
                    TLRPC.Document document = (TLRPC.Document) restrictedIt.next();
                    if (document != null) {
                        map.put(Long.valueOf(document.id), document);
                    }
                }
            }
            // The restricted set's snowflake emoji, when present, takes the fifth slot
            long snowflakeId = 0;
            TLRPC.TL_messages_stickerSet restrictedPacks = this.restrictedSet;
            if (restrictedPacks != null && restrictedPacks.packs != null) {
                Iterator packIt = restrictedPacks.packs.iterator();
                while (packIt.hasNext()) {
                    TLRPC.TL_stickerPack pack = (TLRPC.TL_stickerPack) packIt.next();
                    if (pack != null) {
                        String emoticon = pack.emoticon;
                        // The U+FE0F variation selector is stripped before comparing, so the
                        // snowflake matches with or without it. The first document of the first
                        // matching pack is used.
                        if (emoticon != null && emoticon.replace("\ufe0f", "").equals("❄") && pack.documents != null && !pack.documents.isEmpty()) {
                            snowflakeId = pack.documents.get(0).longValue();
                            break;
                        }
                    }
                }
            }
            for (int i = 0; i < 21; i++) {
                long emojiId;
                // Slot 4 uses the snowflake only when its document is actually in the restricted
                // set. Otherwise it keeps the default id.
                if (i == 4 && snowflakeId != 0 && map.containsKey(Long.valueOf(snowflakeId))) {
                    emojiId = snowflakeId;
                } else {
                    emojiId = defaultEmojiIds[i];
                }
                TLRPC.Document document = (TLRPC.Document) map.get(Long.valueOf(emojiId));
                if (document == null) {
                    document = EmojiDrawable.findDocument(account, emojiId);
                }
                if (document != null) {
                    defaults.add(document);
                    this.loadedIds.add(Long.valueOf(document.id));
                } else if (this.pendingIds.add(Long.valueOf(emojiId))) {
                    EmojiDrawable.getFetcher(account).fetchDocument(emojiId, new DocumentSelectListener(this));
                }
            }
        } else {
            for (int i = 0; i < 21; i++) {
                defaults.add(new TLRPC.TL_documentEmpty());
            }
        }
        if (!defaults.isEmpty()) {
            this.sections.add(new ThemeGroup(0, LocaleController.getString(2131746481, null), defaults));
        }
        ArrayList recent = new ArrayList();
        HashSet recentIds = new HashSet();
        // Recent emoji are capped at three rows, so 21 items with 7 columns. Each id is looked up
        // first among the defaults, then through EmojiDrawable. Only animated documents are kept,
        // and recentIds drops duplicates.
        for (int i = 0; i < getRecentIds().size() && recent.size() < this.columns * 3; i++) {
            long recentId = ((Long) getRecentIds().get(i)).longValue();
            TLRPC.Document document;
            Iterator defaultIt = defaults.iterator();
            while (true) {
                if (defaultIt.hasNext()) {
                    TLRPC.Document candidate = (TLRPC.Document) defaultIt.next();
                    if (candidate.id == recentId) {
                        document = candidate;
                        break;
                    }
                } else {
                    document = null;
                    break;
                }
            }
            if (document == null) {
                document = EmojiDrawable.findDocument(account, recentId);
            }
            if (document != null && "application/x-tgsticker".equals(document.mime_type) && recentIds.add(Long.valueOf(document.id))) {
                recent.add(document);
            }
        }
        // Remaining room is filled from the global recent list. Only keys with the nine-character
        // "animated_" prefix count, so "animated_123" yields id 123. Keys that do not parse are
        // skipped.
        for (int i = 0; i < EmojiData.recentEmoji.size() && recent.size() < this.columns * 3; i++) {
            String key = (String) EmojiData.recentEmoji.get(i);
            if (key != null && key.startsWith("animated_")) {
                try {
                    TLRPC.Document document = EmojiDrawable.findDocument(account, Long.parseLong(key.substring(9)));
                    if (document != null && "application/x-tgsticker".equals(document.mime_type) && recentIds.add(Long.valueOf(document.id))) {
                        recent.add(document);
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        if (!recent.isEmpty()) {
            this.sections.add(new ThemeGroup(1, LocaleController.getString(2131746341, null), recent));
        }
        // Pack sections always come after the default and recent sections.
        this.sections.addAll(packSections);
        Iterator sectionIt = this.sections.iterator();
        int position = 0;
        while (sectionIt.hasNext()) {
            ThemeGroup themeGroup = (ThemeGroup) sectionIt.next();
            // Each section records its first adapter position, which is its header when titled.
            // For example, a titled default section of 21 starts at 0 and uses 22 positions. A
            // titled recent section of 14 then starts at 22, and the next section starts at 37.
            themeGroup.position = position;
            position = themeGroup.items.size() + (themeGroup.title != null ? 1 : 0) + position;
        }
        this.itemCount = position;
        this.adapter.notifyDataSetChanged();
        this.tabs.setSections(this.sections);
        // setSections has just reset the strip's selection, so this call reselects whichever
        // section holds the first visible row, without animation.
        this.tabs.selectTab(findSectionIndex(getFirstVisiblePosition()), false);
    }

    /**
     * Scans from the last section backwards and returns the last section whose start is at or
     * before the position. With starts 0, 22 and 37, position 30 gives 1. It returns 0 when the
     * list is empty.
     */
    public final int findSectionIndex(int position) {
        for (int index = this.sections.size() - 1; index >= 0; index--) {
            if (((ThemeGroup) this.sections.get(index)).position <= position) {
                return index;
            }
        }
        return 0;
    }

    public LayeredContainer getGrid() {
        return this.grid;
    }

    public TabStrip getTabs() {
        return this.tabs;
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        int account = this.accountId;
        NotificationCenter.getInstance(account).addObserver(this, NotificationCenter.stickerSetsChanged);
        NotificationCenter.getInstance(account).addObserver(this, NotificationCenter.emojiChanged);
        // The rebuild on attach picks up changes made while the view was detached and not
        // observing. The observers added here are removed again in onDetachedFromWindow.
        reloadSections();
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        int account = this.accountId;
        NotificationCenter.getInstance(account).removeObserver(this, NotificationCenter.stickerSetsChanged);
        NotificationCenter.getInstance(account).removeObserver(this, NotificationCenter.emojiChanged);
    }

    @Override // android.view.View
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        LayeredContainer layeredContainer = this.grid;
        // The span count is the usable width divided by 46dp, with a floor of 5. At 3px per dp,
        // 1080px gives 1080 / 138 = 7, and 600px gives 4, which is raised to 5.
        int spanCount = Math.max(5, (width - layeredContainer.getPaddingLeft() - layeredContainer.getPaddingRight()) / AndroidUtilities.dp(46.0f));
        if (spanCount != this.columns) {
            this.columns = spanCount;
            this.layoutManager.setSpanCount(spanCount);
            // The follow-up is posted, so it runs after the current layout pass instead of inside
            // onSizeChanged.
            post(new RelayoutRunnable(this, 12));
        }
    }

    /**
     * Does nothing when the colour is unchanged. Only children attached at the time are recoloured
     * here.
     */
    public void setHeaderColor(int color) {
        if (this.headerColor != color) {
            this.headerColor = color;
            for (int i = 0; i < this.grid.getChildCount(); i++) {
                View child = this.grid.getChildAt(i);
                if (child instanceof ThemeCardView) {
                    ((ThemeCardView) child).titleView.setTextColor(color);
                }
            }
        }
    }

}

/*
 * Keeps the share card's theme state (backdrop index, shown gift, picked emoji) and the current
 * link, and draws them with animated transitions. applyColors turns the backdrop into colours and
 * queues a background picture on the global queue. updateQr turns the current link into a QR
 * picture: in QR mode as a render state, otherwise as a path handed off for rasterizing. Finished
 * work returns on the UI thread, and a QR path result is kept only if its key still matches the
 * link. onDraw advances every transition by the elapsed time and keeps invalidating while
 * pendingAnimations has entries or the strip and grid are short of their targets.
 */
package app.sharetheme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.owpengram.messenger.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.tl.TL_stars;
import org.telegram.ui.Components.PreviewCallback;

/**
 * The share screen's QR card over the theme's backdrop: title, the link as a QR code, its expiry
 * or star fee, the buttons, and while the theme is edited the backdrop strip and the emoji sheet
 * (its panel is the fragment's; in emoji mode the sheet's own 6×6 grid). A circle reveals it on
 * open and hides it on close.
 */
public final class ThemePreviewView extends View {
    /** The theme without a backdrop of its own; -1 means nothing picked. */
    public static final int DEFAULT_BACKDROP = -2;
    /**
     * Side length in pixels of the QR pictures built for the card.
     */
    public static final int BITMAP_SIZE = 512;
    /**
     * Exactly 36 entries, one per cell of the 6×6 picker grid, which drawControls and onTap index
     * as row*6+column.
     */
    public static final String[] GRID_ITEMS = {
        "😀", "😂", "😍", "😎", "🤩", "🥳", "😇", "🤔", "😴", "🤯", "😱", "🥶",
        "❤", "🔥", "⭐", "🌈", "☀", "🌙", "❄", "⚡", "🍀", "🌸", "🍒", "🍕",
        "🎉", "🎁", "🎈", "🎵", "⚽", "🚀", "✈", "🏆", "💎", "👑", "🐱", "🐶"
    };
    public static int blackBackdropIndex = BackdropPalette.indexOfColorName("Black");
    public static int defaultBackdropIndex = BackdropPalette.indexOfColorName("Neon Blue");
    /** Per backdrop index: its built backdrop picture, its pattern and its swatch colours. */
    public static HashMap<Integer, Bitmap> backdropCache;
    public static HashMap<Integer, Path> patternCache;
    /**
     * Keyed by the resolved palette index; requestRender reads the colours that applyColors puts
     * here.
     */
    public static HashMap<Integer, int[]> previewCache;
    public static byte[] shadowMask;
    public static int shadowSize, shadowPadding, shadowCenter;
    /**
     * Six RGB tints with no alpha; fillShadowPixels ORs one of them under the mask's alpha.
     */
    private static final int[] SHADOW_TINTS = {0x000000, 0x000010, 0x100000, 0x001000, 0x080808, 0x101000};
    /**
     * Indices into buttonRects, shadows and BUTTON_LABELS; the Done button is -1 and borrows slot
     * 0.
     */
    private static final int BUTTON_SCAN = 0, BUTTON_SAVE = 1, BUTTON_SHARE = 2, BUTTON_SEND = 3, BUTTON_THEME = 4, BUTTON_FREE = 5;
    private static final int[] BUTTON_LABELS = {R.string.QrButtonScan, R.string.QrButtonSave, R.string.QrButtonShare, R.string.QrButtonSend, R.string.QrButtonTheme, R.string.QrButtonFree};

    /** The page and position the gift pager shows (page 2 = a gift). */
    public static final class GiftPager {
        public int page;
        public int position;
    }

    /** Shows render states, cross-fading from the previous one. */
    public final class Renderer {
        /**
         * previous fades out over state while progress runs from 0 to 1.
         */
        public RenderState state, previous;
        public float progress = 1f;

        /**
         * Jumps to the state without a fade and drops the renderer from the pending animations.
         */
        public void setState(RenderState state) {
            this.state = state;
            previous = null;
            progress = 1f;
            pendingAnimations.remove(this);
        }
    }

    public final int account;
    public final PreviewCallback callback;
    public String url;
    public final String title;
    public final boolean isPublic;
    public final Object notificationTag = new Object();
    /**
     * Registered on attach, and unregistered on detach and in recycle.
     */
    private final OwnerNotificationListener notificationListener = new OwnerNotificationListener(this);

    public boolean revealAnimated = true;
    public boolean revealOpening, immediateOnOpen, instantTheme, timerOnly, temporaryLink, themeEditable, scanHidden;
    public float reveal = 1f;
    public long giftsOwner, feeStars;
    public int linkExpires;
    public String freeLink;
    public Runnable onPicksChanged;
    public final RectF scannerBounds = new RectF(), qrBounds = new RectF(), cardRect = new RectF(), gridRect = new RectF();
    public ThemeSnapshot snapshot;
    public ThemePalette palette;
    public int headerBaseColor, headerColor;
    public final ArrayList<String> selectedItems = new ArrayList<>();
    /**
     * A second name for the same list, so a change made through either one is seen through both.
     */
    public final ArrayList<String> picks = selectedItems;
    /**
     * These progress values move toward their targets in onDraw; a target of 0 means closed and 1
     * means open.
     */
    public float stripProgress, gridProgress, stripTarget, gridTarget, pickerProgress;
    public int pickerMode;
    public boolean touchCancelled;
    public float touchX, touchY, gridScrollY, pressProgress, overlayProgress;
    public final ArrayList<TL_stars.TL_starGiftUnique> uniqueGifts = new ArrayList<>();
    /** Saved-gift ids of the gifts by gift id, for chats. */
    public final HashMap<Long, Long> giftSavedIds = new HashMap<>();
    public final GiftPager giftPager = new GiftPager();
    public boolean applyingTheme, giftShown;
    public final ArrayList<Object> cachedItems = new ArrayList<>();
    public Runnable onThemeChange;
    public int targetGiftIndex;
    public float giftTransitionFrom, giftTransitionTo, giftTransition = 1f;
    /**
     * -1 means nothing picked; applyColors then uses the default palette entry.
     */
    public int backdropIndex = -1;
    /**
     * Server id of a backdrop to look up again when the palette reloads; 0 means none.
     */
    private int pendingBackdropId;
    public boolean qrMode, qrLoading, qrVisible = true;
    public float qrProgress, qrScale = 1f, qrAlpha = 1f, qrVisibleProgress = 1f;
    public Object qrContent;
    /**
     * -1 forces the next updateQr to rebuild, even for an unchanged link.
     */
    public int qrHash = -1;
    public Bitmap qrBitmap;
    public String renderKey, qrRenderKey;
    public RenderState renderState, qrRenderState;
    public final Renderer renderer = new Renderer();
    public boolean waitingQrRender;
    public long qrRenderDeadline;
    /**
     * While this list has entries, onDraw keeps scheduling frames. The renderer and the gift pager
     * add themselves and are removed when their transitions end.
     */
    public final ArrayList<Object> pendingAnimations = new ArrayList<>();
    public final Bitmap[] shadows = new Bitmap[6];
    private boolean shadowsRequested;
    public final HashSet<Long> preloadedModels = new HashSet<>(), preparedGifts = new HashSet<>();
    public int reloadCount;
    public String bulletinText;
    public int bulletinIcon;
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG), textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One rect per button constant; hidden buttons keep empty rects.
     */
    private final RectF[] buttonRects = new RectF[6];
    private int[] laidOutButtons;
    private final RectF rect = new RectF();
    private final Path clip = new Path();
    /**
     * Clears the bulletin; showBulletin posts it and recycle removes it.
     */
    private final Runnable hideBulletin = () -> {
        bulletinText = null;
        invalidate();
    };
    /**
     * uptimeMillis of the previous frame; 0 until the first draw.
     */
    private long lastFrame;

    public ThemePreviewView(Context context, int account, String url, String title, boolean isPublic, PreviewCallback callback) {
        super(context);
        this.account = account;
        this.url = url;
        this.title = title;
        this.isPublic = isPublic;
        this.callback = callback;
        for (int i = 0; i < buttonRects.length; i++) {
            buttonRects[i] = new RectF();
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Sets snapshot and palette before any draw, since drawCard and drawControls read them
        // without null checks.
        applyColors();
        // Builds the QR for the initial link; the starting qrHash of -1 makes the rebuild happen.
        updateQr(false);
    }

    /** Saturation × saturationScale, brightness × brightnessScale + brightnessAdd, each kept in 0..1. */
    public static int adjustColor(float saturationScale, float brightnessScale, float brightnessAdd, int color) {
        // Example: a colour at HSV (200°, 0.6, 0.5) with arguments 1.5, 1.2 and 0.1 gives
        // saturation 0.9 and brightness 0.5*1.2+0.1 = 0.7; alpha is kept.
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[1] = Math.min(1f, hsv[1] * saturationScale);
        hsv[2] = Math.max(0f, Math.min(1f, hsv[2] * brightnessScale + brightnessAdd));
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /** The item's drop shadow: the mask's alpha, at most a third opaque, over the item's tint. */
    public static void fillShadowPixels(int[] px, byte[] mask, int index) {
        // Indexes wrap, so item 6 shares the tint of item 0.
        int tint = SHADOW_TINTS[index % SHADOW_TINTS.length];
        for (int i = 0; i < px.length; i++) {
            // Scales mask alpha from 0..255 down to 0..85 (0x55); e.g. a mask byte of 128 gives
            // 128*85/255 = 42. The mask must be at least as long as px.
            px[i] = ((mask[i] & 0xff) * 0x55 / 255) << 24 | tint;
        }
    }

    // ---- setters the fragment and the controller call ----

    public void setImmediateOnOpen(boolean value) {
        immediateOnOpen = value;
    }

    public void setRevealOpening(boolean value) {
        revealOpening = value;
    }

    public void setReveal(float value) {
        reveal = value;
        invalidate();
    }

    public void setTimerOnly(boolean value) {
        timerOnly = value;
    }

    public void setTemporaryLink(boolean value) {
        temporaryLink = value;
    }

    public void setInstantTheme(boolean value) {
        instantTheme = value;
    }

    public void setThemeEditable(boolean value) {
        themeEditable = value;
        // Whether the theme button shows depends on this flag, so the buttons are laid out again.
        requestLayoutButtons();
    }

    /** The card's owner, whose theme the viewer edits: its own picks not yet applied show, and its unique gifts load. */
    public void setGiftsOwner(long ownerId) {
        giftsOwner = ownerId;
        // Stored picks load only while the list is empty, so picks already set here are not
        // overwritten.
        if (selectedItems.isEmpty()) {
            // Picks are stored per owner as one comma-separated string; empty pieces, such as
            // those from an empty preference, are skipped.
            for (String item : MessagesController.getInstance(account).preferences.getString("qrPickedEmoji" + ownerId, "").split(",")) {
                if (!item.isEmpty()) {
                    selectedItems.add(item);
                }
            }
        }
        TL_stars.TL_payments_getUniqueStarGifts req = new TL_stars.TL_payments_getUniqueStarGifts();
        req.owner_id = ownerId;
        ConnectionsManager.getInstance(account).sendRequestTyped(req, (response, error) -> {
            if (response instanceof TL_stars.TL_payments_uniqueStarGifts) {
                for (TL_stars.TL_starGiftUnique gift : ((TL_stars.TL_payments_uniqueStarGifts) response).gifts) {
                    // Gifts already listed with the same id are skipped, so repeated calls add no
                    // duplicates.
                    if (uniqueGifts.stream().noneMatch(g -> g.id == gift.id)) {
                        uniqueGifts.add(gift);
                    }
                }
                // Run directly inside the response callback rather than posted.
                new DeferredGridTask(this, 0).run();
            }
        });
    }

    public void setFeeStars(long stars) {
        feeStars = stars;
        // The free-message button depends on a positive fee, so the buttons are laid out again.
        requestLayoutButtons();
    }

    public void setLinkExpires(int expires) {
        linkExpires = expires;
        invalidate();
    }

    public void setScanHidden(boolean hidden) {
        scanHidden = hidden;
        invalidate();
    }

    public void setOnPicksChanged(Runnable runnable) {
        onPicksChanged = runnable;
    }

    public void setLink(String link) {
        url = link;
        updateQr(true);
    }

    public void setFreeLink(String link) {
        freeLink = link;
        // In QR mode the card shows loading until the picture for the new free link arrives.
        if (qrMode) {
            qrLoading = true;
            waitingQrRender = true;
        }
        // The hash check inside updateQr skips the rebuild when the current link did not change,
        // e.g. outside QR mode.
        updateQr(true);
    }

    /** QR mode shows the free-message link in place of the peer's link. */
    public void setQrMode(boolean on) {
        if (qrMode == on) {
            return;
        }
        qrMode = on;
        // Reset so that updateQr rebuilds unconditionally.
        qrHash = -1;
        // Shows the stored state for the new mode at once, without a cross-fade.
        renderer.setState(on ? qrRenderState : renderState);
        updateQr(true);
    }

    public String getCurrentLink() {
        // The free link wins only in QR mode and only once it is known; otherwise the peer's link
        // is used, which may be null.
        return qrMode && freeLink != null ? freeLink : url;
    }

    public int getThemeKey() {
        TL_stars.StarGift gift = getThemeGift();
        // e.g. backdrop 3 with no unique gift gives 93; a unique gift adds the hash of its id.
        return backdropIndex * 31 + (gift instanceof TL_stars.TL_starGiftUnique ? Long.hashCode(((TL_stars.TL_starGiftUnique) gift).id) : 0);
    }

    public int getBackgroundColor() {
        // Opaque black until applyColors has run.
        return snapshot != null ? snapshot.backgroundColor : 0xff000000;
    }

    // ---- theme ----

    public void setBackdrop(int index) {
        // Picking a backdrop leaves the gift page, so getThemeGift returns null afterwards.
        giftShown = false;
        giftPager.page = 0;
        backdropIndex = index;
        applyColors();
    }

    public void setEmojiBackdrop(int backdropId, ArrayList<TLRPC.Reaction> emojis, boolean hasBackdrop) {
        selectedItems.clear();
        if (emojis != null) {
            for (TLRPC.Reaction reaction : emojis) {
                // Plain emoji are stored as their text, and custom emoji as "c:" plus the document
                // id; getPickedEmoji turns these strings back into reactions.
                selectedItems.add(reaction instanceof TLRPC.TL_reactionEmoji ? ((TLRPC.TL_reactionEmoji) reaction).emoticon : "c:" + ((TLRPC.TL_reactionCustomEmoji) reaction).document_id);
            }
        }
        // Kept so onBackdropsLoaded can resolve the id after the palette reloads; without a
        // backdrop the default theme is shown.
        pendingBackdropId = hasBackdrop ? backdropId : 0;
        setBackdrop(hasBackdrop ? indexOfBackdropId(backdropId) : DEFAULT_BACKDROP);
        updateSelection();
    }

    private static int indexOfBackdropId(int id) {
        int[] ids = BackdropPalette.backdropIds;
        // A null id list gives -1, as does an unknown id.
        for (int i = 0; ids != null && i < ids.length; i++) {
            if (ids[i] == id) {
                return i;
            }
        }
        return -1;
    }

    /** The palette was replaced: a backdrop picked by server id before is looked up again. */
    public void onBackdropsLoaded() {
        // Skipped while a gift is shown.
        if (pendingBackdropId != 0 && !giftShown) {
            backdropIndex = indexOfBackdropId(pendingBackdropId);
        }
        applyColors();
    }

    public int getThemeBackdropIndex() {
        return backdropIndex;
    }

    public TL_stars.StarGift getThemeGift() {
        // Only on pager page 2 with a position inside the loaded gifts; otherwise null.
        return giftShown && giftPager.page == 2 && giftPager.position < uniqueGifts.size() ? uniqueGifts.get(giftPager.position) : null;
    }

    public long getThemeGiftSavedId() {
        TL_stars.StarGift gift = getThemeGift();
        Long saved = gift instanceof TL_stars.TL_starGiftUnique ? giftSavedIds.get(((TL_stars.TL_starGiftUnique) gift).id) : null;
        // 0 when no gift is shown or its saved id is unknown.
        return saved != null ? saved : 0L;
    }

    public ArrayList<TLRPC.Reaction> getPickedEmoji() {
        ArrayList<TLRPC.Reaction> list = new ArrayList<>();
        for (String item : selectedItems) {
            if (item.startsWith("c:")) {
                TLRPC.TL_reactionCustomEmoji reaction = new TLRPC.TL_reactionCustomEmoji();
                // Long.parseLong throws for a "c:" entry without a numeric id.
                reaction.document_id = Long.parseLong(item.substring(2));
                list.add(reaction);
            } else {
                TLRPC.TL_reactionEmoji reaction = new TLRPC.TL_reactionEmoji();
                reaction.emoticon = item;
                list.add(reaction);
            }
        }
        return list;
    }

    /** Shows the gift at index; the point is where the pager scrolls from. */
    public void scrollToGift(float x, float y, int index) {
        giftPager.page = 2;
        giftPager.position = index;
        giftShown = true;
        // With instantTheme the transition starts at its end, so nothing animates. Otherwise the
        // pager joins the pending animations until onDraw brings it to giftTransitionTo.
        giftTransition = instantTheme ? giftTransitionTo : giftTransitionFrom;
        if (giftTransition != giftTransitionTo) {
            pendingAnimations.add(giftPager);
        }
        post(new DeferredGridTask(this, 0));
        applyColors();
    }

    public void preloadGiftModel(long giftId, TLRPC.Document model) {
        // HashSet.add returns false for a gift seen before, so each model is announced once; a
        // null model is ignored.
        if (model != null && preloadedModels.add(giftId)) {
            // Hops through the global queue and back, so the giftModelLoaded notice, tagged with
            // this view's tag, goes out later on the UI thread.
            Utilities.globalQueue.postRunnable(() -> AndroidUtilities.runOnUIThread(() -> NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.giftModelLoaded, giftId, notificationTag)));
        }
    }

    public void prepareGift(TL_stars.TL_starGiftUnique gift) {
        preparedGifts.add(gift.id);
    }

    public void updateSelection() {
        invalidate();
        if (onPicksChanged != null) {
            onPicksChanged.run();
        }
    }

    public void saveSelection() {
        // Stored under the owner that setGiftsOwner set, in the comma-joined format that
        // setGiftsOwner reads back.
        MessagesController.getInstance(account).preferences.edit().putString("qrPickedEmoji" + giftsOwner, TextUtils.join(",", selectedItems)).apply();
    }

    /** Builds the theme's backdrop again (a gift model arrived). */
    public void reload() {
        // Bumping the count changes the render key, so results of earlier requests no longer match
        // it.
        reloadCount++;
        applyColors();
    }

    private void applyColors() {
        // Indexes outside the palette, such as -1 or DEFAULT_BACKDROP, fall back to the default
        // entry; if that is negative too, the fixed colours below apply.
        int i = backdropIndex >= 0 && backdropIndex < BackdropPalette.centerColors.length ? backdropIndex : defaultBackdropIndex;
        int center = i >= 0 ? BackdropPalette.centerColors[i] : 0xff3a5bd9;
        int edge = i >= 0 ? BackdropPalette.edgeColors[i] : 0xff1a2a80;
        int pattern = i >= 0 ? BackdropPalette.patternColors[i] : 0xff0a1040;
        int text = i >= 0 ? BackdropPalette.textColors[i] : 0xffffffff;
        snapshot = new ThemeSnapshot(center, edge);
        // The tab colour is the pattern's RGB at alpha 0x33, about a fifth opaque.
        palette = new ThemePalette(pattern & 0xffffff | 0x33000000, text);
        if (previewCache == null) {
            previewCache = new HashMap<>();
        }
        // Must be put before requestRender runs, because it reads these colours by the same index.
        previewCache.put(i, new int[] {center, edge, pattern, text});
        requestRender();
        invalidate();
    }

    /** Builds the backdrop's render state off the UI thread; it arrives through ThemeLoadCallback 0. */
    private void requestRender() {
        // Resolved by the same rule as in applyColors, so the entry just stored is found.
        int[] colors = previewCache.get(backdropIndex >= 0 && backdropIndex < BackdropPalette.centerColors.length ? backdropIndex : defaultBackdropIndex);
        TL_stars.StarGift gift = getThemeGift();
        // e.g. "b3::0" for backdrop 3 with no gift, before any reload; the key is handed along
        // with the result.
        String key = "b" + backdropIndex + ":" + (gift != null ? gift.slug : "") + ":" + reloadCount;
        renderKey = key;
        // Captured now, since backdropIndex may change before the task runs.
        int index = backdropIndex;
        Utilities.globalQueue.postRunnable(() -> {
            RenderState state = new RenderState();
            // A picture already cached for this index is reused as it is; only a missing or
            // recycled one is drawn.
            Bitmap bitmap = backdropCache != null ? backdropCache.get(index) : null;
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                // A radial gradient from the centre colour at (48, 36) to the edge colour at
                // radius 80, clamped beyond that radius.
                p.setShader(new RadialGradient(48, 36, 80, colors[0], colors[1], Shader.TileMode.CLAMP));
                canvas.drawRect(0, 0, 96, 96, p);
                p.setShader(null);
                p.setColor(colors[2] & 0xffffff | 0x40000000);
                for (int y = 6; y < 96; y += 16) {
                    // Dots every 16 px in rows at y 6, 22, 38 and so on; odd rows start at x 12
                    // instead of 4, which staggers the pattern.
                    for (int x = (y / 16) % 2 * 8 + 4; x < 96; x += 16) {
                        canvas.drawCircle(x, y, 2, p);
                    }
                }
                HashMap<Integer, Bitmap> cache = backdropCache;
                if (cache == null) {
                    backdropCache = cache = new HashMap<>();
                }
                // Cached under the raw index, so -1 and DEFAULT_BACKDROP each get an entry of
                // their own.
                cache.put(index, bitmap);
            }
            state.bitmap = bitmap;
            AndroidUtilities.runOnUIThread(() -> new ThemeLoadCallback(this, key, 0).onResult(state));
        });
    }

    public void animateTo(RenderState state) {
        // The QR render state arriving means the free link's picture is ready.
        if (state == qrRenderState) {
            qrLoading = false;
            qrContent = state.bitmap;
        }
        // No fade for the first state, or when the theme should switch instantly.
        if (instantTheme || renderer.state == null) {
            renderer.setState(state);
        } else {
            renderer.previous = renderer.state;
            renderer.state = state;
            renderer.progress = 0f;
            // The contains check keeps a single entry however often new states arrive mid-fade.
            if (!pendingAnimations.contains(renderer)) {
                pendingAnimations.add(renderer);
            }
        }
        invalidate();
    }

    // ---- QR ----

    private static BitMatrix encode(String text) throws Exception {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // Margin 0 leaves out zxing's quiet zone, which drawQr adds itself; with width and height
        // 0 the writer returns one matrix cell per module.
        hints.put(EncodeHintType.MARGIN, 0);
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0, hints);
    }

    /** Draws the text's QR code in black on white into a square bitmap of the given size. */
    public static Bitmap drawQr(String text, int size) {
        try {
            BitMatrix matrix = encode(text);
            int n = matrix.getWidth();
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0xffffffff);
            Paint p = new Paint();
            p.setColor(0xff000000);
            // Whole pixels per module, with a quiet zone of at least four modules around.
            int cell = Math.max(1, size / (n + 8));
            int offset = (size - cell * n) / 2;
            for (int y = 0; y < n; y++) {
                for (int x = 0; x < n; x++) {
                    if (matrix.get(x, y)) {
                        canvas.drawRect(offset + x * cell, offset + y * cell, offset + (x + 1) * cell, offset + (y + 1) * cell, p);
                    }
                }
            }
            return bitmap;
        } catch (Exception e) {
            FileLog.e(e);
            // Encoding failures are logged and yield null, which drawState skips and
            // captureQrBitmap passes on.
            return null;
        }
    }

    /** Rebuilds the QR of the current link when the link changed: the free link as a render state, the peer's as a path rasterized off-thread. */
    public void updateQr(boolean animated) {
        String link = getCurrentLink();
        // The mode bit makes the same link hash differently in QR mode; a null link hashes to 0.
        int hash = link == null ? 0 : link.hashCode() ^ (qrMode ? 1 : 0);
        if (hash == qrHash) {
            return;
        }
        qrHash = hash;
        // The accessibility text is the title, plus the link when there is one.
        setContentDescription(link == null ? title : title + " " + link);
        if (link == null) {
            qrBitmap = null;
            invalidate();
            return;
        }
        if (qrMode) {
            // Remembers which link the pending QR render is for.
            qrRenderKey = link;
            Utilities.globalQueue.postRunnable(() -> {
                RenderState state = new RenderState();
                state.bitmap = drawQr(link, BITMAP_SIZE);
                // The render completes through ThemeLoadCallback kind 1, with the link as its key.
                AndroidUtilities.runOnUIThread(() -> new ThemeLoadCallback(this, link, 1).onResult(state));
            });
            return;
        }
        try {
            BitMatrix matrix = encode(link);
            int n = matrix.getWidth();
            Path path = new Path();
            // One unit square per dark module, in module coordinates.
            for (int y = 0; y < n; y++) {
                for (int x = 0; x < n; x++) {
                    if (matrix.get(x, y)) {
                        path.addRect(x, y, x + 1, y + 1, Path.Direction.CW);
                    }
                }
            }
            // Scales module units to a 512 px picture, e.g. 20.48 for a 25-module code.
            float scale = BITMAP_SIZE / (float) n;
            Utilities.globalQueue.postRunnable(new BitmapRenderTask(this, scale, scale, 0xff000000, path, new PathRenderKey(link)));
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    /** A rasterized QR path: kept when it is still the current link's. */
    public void onPathBitmap(PathRenderKey state, Bitmap bitmap) {
        // Dropped in QR mode, or when the link changed after the path was queued.
        if (bitmap != null && !qrMode && TextUtils.equals(state.key, url)) {
            qrBitmap = bitmap;
            invalidate();
        }
    }

    /** The card as a picture: backdrop, title and the QR of the current link; null without a link. */
    public Bitmap captureQrBitmap() {
        String link = getCurrentLink();
        // Drawn at 720 px to fill the card inside the 1080×1350 picture.
        Bitmap qr = link != null ? drawQr(link, 720) : null;
        if (qr == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(1080, 1350, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        // snapshot is set in the constructor, so it is non-null here.
        p.setShader(new RadialGradient(540, 500, 1100, snapshot.accentColor, snapshot.backgroundColor, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, 1080, 1350, p);
        p.setShader(null);
        p.setColor(0xffffffff);
        // A white card 800×990 px; the QR at (180, 220) reaches (900, 940), and the title is
        // centred below it at y 1060.
        canvas.drawRoundRect(140, 180, 940, 1170, 60, 60, p);
        canvas.drawBitmap(qr, 180, 220, null);
        p.setColor(0xff000000);
        p.setTextSize(56);
        p.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(title != null ? title : "", 540, 1060, p);
        return bitmap;
    }

    // ---- bulletins, shadows, lifecycle ----

    public void showBulletin(int iconRes, String text, Object unused) {
        bulletinIcon = iconRes;
        bulletinText = text;
        // A new bulletin replaces the old one and restarts the 2.5 s timer.
        removeCallbacks(hideBulletin);
        postDelayed(hideBulletin, 2500);
        invalidate();
    }

    public void setItemShadow(int index, Bitmap bitmap) {
        shadows[index] = bitmap;
        invalidateItem(index);
    }

    public void invalidateItem(int index) {
        invalidate();
    }

    public void recycle() {
        removeCallbacks(hideBulletin);
        NotificationCenter.getInstance(account).removeObserver(notificationListener, NotificationCenter.giftModelLoaded);
        qrBitmap = null;
        // Dropping pending animations lets onDraw stop scheduling frames.
        pendingAnimations.clear();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotificationCenter.getInstance(account).addObserver(notificationListener, NotificationCenter.giftModelLoaded);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance(account).removeObserver(notificationListener, NotificationCenter.giftModelLoaded);
    }

    // ---- layout ----

    public float getContentTop() {
        return cardRect.top;
    }

    public float getContentHeight() {
        return cardRect.height();
    }

    public float getPanelTop() {
        // The panel spans from 45% of the height down to 84 dp above the bottom.
        return getHeight() * 0.45f;
    }

    public float getPanelBottom() {
        return getHeight() - AndroidUtilities.dp(84);
    }

    /** The emoji panel's translation: at the panel's top, slid down by its height when closed. */
    public float getPanelTranslation() {
        // e.g. height 2000 at 3 px per dp: top 900 and bottom 1748, so at gridProgress 0.5 the
        // panel sits at 900 + 0.5*848 = 1324.
        return getPanelTop() + (1f - gridProgress) * (getPanelBottom() - getPanelTop());
    }

    private int[] visibleButtons() {
        if (stripTarget > 0 || gridTarget > 0) {
            // While the editor is open or opening, only the Done button (-1) shows.
            return new int[] {-1};
        }
        ArrayList<Integer> list = new ArrayList<>();
        Collections.addAll(list, BUTTON_SCAN, BUTTON_SAVE, BUTTON_SHARE, BUTTON_SEND);
        if (themeEditable) {
            list.add(BUTTON_THEME);
        }
        // The free-message button needs a fee and a permanent link.
        if (feeStars > 0 && !temporaryLink) {
            list.add(BUTTON_FREE);
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /** The visible buttons; their rects are laid out again when they changed (back closed the editor). */
    private int[] currentButtons() {
        // Arrays.equals is false while laidOutButtons is still null, so the first call lays the
        // buttons out.
        if (!java.util.Arrays.equals(laidOutButtons, visibleButtons())) {
            requestLayoutButtons();
        }
        return laidOutButtons;
    }

    private void requestLayoutButtons() {
        // Reruns the size-based layout with the unchanged size to recompute the button rects.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // e.g. width 1080 at 3 px per dp: min(840, 900) = 840, so the card spans x 120 to 960 and
        // is 840 + 270 px tall.
        float cardWidth = Math.min(w - AndroidUtilities.dp(80), AndroidUtilities.dp(300));
        cardRect.set((w - cardWidth) / 2f, h * 0.1f, (w + cardWidth) / 2f, h * 0.1f + cardWidth + AndroidUtilities.dp(90));
        float pad = AndroidUtilities.dp(24);
        // A square QR area 50 dp under the card's top, set 24 dp in from each side.
        qrBounds.set(cardRect.left + pad, cardRect.top + AndroidUtilities.dp(50), cardRect.right - pad, cardRect.top + AndroidUtilities.dp(50) + cardWidth - 2 * pad);
        scannerBounds.set(qrBounds);
        gridRect.set(AndroidUtilities.dp(10), getPanelTop(), w - AndroidUtilities.dp(10), getPanelBottom());
        int[] buttons = laidOutButtons = visibleButtons();
        // Equal shares of the width less the 10 dp margins, e.g. (1080 - 60) / 4 = 255 px each for
        // four buttons.
        float bw = (w - AndroidUtilities.dp(20)) / (float) buttons.length;
        for (RectF r : buttonRects) {
            // Empty rects contain no point, so buttons that are no longer shown stop catching
            // taps.
            r.setEmpty();
        }
        for (int i = 0; i < buttons.length; i++) {
            // Done (-1) uses slot 0.
            RectF r = buttonRects[buttons[i] < 0 ? 0 : buttons[i]];
            r.set(AndroidUtilities.dp(10) + bw * i + AndroidUtilities.dp(4), h - AndroidUtilities.dp(72), AndroidUtilities.dp(10) + bw * (i + 1) - AndroidUtilities.dp(4), h - AndroidUtilities.dp(24));
        }
        // The six shadow tasks are queued only once, on the first layout that has a width.
        if (w > 0 && !shadowsRequested) {
            shadowsRequested = true;
            for (int i = 0; i < shadows.length; i++) {
                Utilities.globalQueue.postRunnable(new BlurShadowTask(this, i, 0));
            }
        }
    }

    // ---- drawing ----

    private float step(float value, float target, float dt) {
        // Moves value toward target by at most dt, without overshooting.
        return value < target ? Math.min(target, value + dt) : Math.max(target, value - dt);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        // Elapsed time over 250 ms, capped at 64 ms: a full 0→1 transition takes 250 ms, a stalled
        // frame advances at most 0.256, and the first frame advances nothing.
        float dt = lastFrame == 0 ? 0 : Math.min(64, now - lastFrame) / 250f;
        lastFrame = now;
        float oldGrid = gridProgress;
        stripProgress = step(stripProgress, stripTarget, dt);
        // The picker progress always equals the grid's.
        gridProgress = pickerProgress = step(gridProgress, gridTarget, dt);
        giftTransition = step(giftTransition, giftTransitionTo, dt);
        if (giftTransition == giftTransitionTo) {
            pendingAnimations.remove(giftPager);
        }
        if (renderer.progress < 1f) {
            renderer.progress = Math.min(1f, renderer.progress + dt);
            // The fade is over, so the old state is dropped and the renderer leaves the pending
            // list.
            if (renderer.progress >= 1f) {
                renderer.previous = null;
                pendingAnimations.remove(renderer);
            }
        }
        if (qrMode && qrRenderDeadline != 0 && System.currentTimeMillis() > qrRenderDeadline) {
            // The free link's picture is renewed once a minute.
            qrRenderDeadline = 0;
            qrHash = -1;
            qrLoading = waitingQrRender = true;
            updateQr(true);
        }
        // Reports the panel's bounds and slide to the callback while the panel moves or stays
        // open; the last flag is true only in custom-emoji mode (pickerMode 0).
        if (oldGrid != gridProgress || gridProgress > 0) {
            float radius = AndroidUtilities.dp(16);
            callback.onPanel(AndroidUtilities.dp(10), getPanelTop(), getWidth() - AndroidUtilities.dp(10), getPanelBottom(), radius, getPanelTranslation(), gridProgress, gridProgress > 0 && pickerMode == 0);
        }

        float w = getWidth(), h = getHeight();
        canvas.save();
        if (reveal < 1f && revealAnimated) {
            // Opening eases out: a reveal of 0.5 gives 1 - 0.25 = 0.75; closing or an immediate
            // open stays linear.
            float t = revealOpening && !immediateOnOpen ? 1f - (1f - reveal) * (1f - reveal) : reveal;
            clip.rewind();
            // A radius of the view's diagonal times t covers the whole view at t = 1, wherever the
            // card's centre lies.
            clip.addCircle(cardRect.centerX(), cardRect.centerY(), (float) Math.hypot(w, h) * t, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        backgroundPaint.setColor(getBackgroundColor());
        canvas.drawRect(0, 0, w, h, backgroundPaint);
        rect.set(0, 0, w, h);
        // In QR mode the renderer carries the QR pictures drawn inside the card, so the backdrop
        // draws from renderState instead.
        drawState(canvas, qrMode ? renderState : renderer.state, 1f, rect);
        if (!qrMode && renderer.previous != null) {
            drawState(canvas, renderer.previous, 1f - renderer.progress, rect);
        }
        if (!scanHidden) {
            drawCard(canvas);
        }
        drawControls(canvas, w, h);
        canvas.restore();
        // Keeps frames coming while anything animates; otherwise a temporary link redraws once a
        // second so its countdown updates.
        if (!pendingAnimations.isEmpty() || stripProgress != stripTarget || gridProgress != gridTarget) {
            invalidate();
        } else if (temporaryLink && linkExpires != 0) {
            postInvalidateDelayed(1000);
        }
    }

    private void drawState(Canvas canvas, RenderState state, float alpha, RectF to) {
        if (state != null && state.bitmap != null && alpha > 0) {
            // The shared paint's alpha is set for this bitmap and reset afterwards, because other
            // draws reuse the paint.
            paint.setAlpha((int) (255 * alpha));
            paint.setFilterBitmap(true);
            canvas.drawBitmap(state.bitmap, null, to, paint);
            paint.setAlpha(255);
        }
    }

    private void drawCard(Canvas canvas) {
        paint.setColor(0xffffffff);
        float r = AndroidUtilities.dp(24);
        canvas.drawRoundRect(cardRect, r, r, paint);
        textPaint.setColor(snapshot.backgroundColor);
        textPaint.setTextSize(AndroidUtilities.dp(18));
        TL_stars.StarGift gift = getThemeGift();
        String top = gift instanceof TL_stars.TL_starGiftUnique && ((TL_stars.TL_starGiftUnique) gift).title != null ? ((TL_stars.TL_starGiftUnique) gift).title : title;
        // A gift's title fades in as the pager reaches it.
        textPaint.setAlpha((int) (255 * (gift != null ? giftTransition : 1f)));
        canvas.drawText(top != null ? top : "", cardRect.centerX(), cardRect.top + AndroidUtilities.dp(34), textPaint);
        textPaint.setAlpha(255);
        if (qrMode) {
            // In QR mode the QR area cross-fades from the previous picture to the new one.
            drawState(canvas, renderer.previous, 1f - renderer.progress, qrBounds);
            drawState(canvas, renderer.state, renderer.progress, qrBounds);
        } else if (qrBitmap != null) {
            canvas.drawBitmap(qrBitmap, null, qrBounds, paint);
        }
        textPaint.setTextSize(AndroidUtilities.dp(13));
        String line;
        if (temporaryLink && linkExpires != 0) {
            // Seconds left, never negative; e.g. 125 seconds shows as 2 and 5.
            int left = Math.max(0, linkExpires - ConnectionsManager.getInstance(account).getCurrentTime());
            line = LocaleController.formatString("QrExpiresIn", null, R.string.QrExpiresIn, left / 60, left % 60);
        } else if (feeStars > 0 && !qrMode) {
            line = LocaleController.formatString("QrFeeStars", null, R.string.QrFeeStars, (int) feeStars);
        } else if (isPublic && !qrMode) {
            // Public links show the title after an @.
            line = "@" + title;
        } else {
            String link = getCurrentLink();
            line = link != null ? link.replace("https://", "") : "";
        }
        if (!timerOnly || temporaryLink) {
            canvas.drawText(line, cardRect.centerX(), cardRect.bottom - AndroidUtilities.dp(18), textPaint);
        }
        // The picked emoji along the card's bottom edge.
        float x = cardRect.centerX() - (Math.min(selectedItems.size(), 8) - 1) * AndroidUtilities.dp(13);
        textPaint.setTextSize(AndroidUtilities.dp(18));
        // At most eight picks, 26 dp apart and centred; e.g. three picks sit at −26, 0 and +26 dp
        // from the card's centre.
        for (int i = 0; i < Math.min(selectedItems.size(), 8); i++) {
            String item = selectedItems.get(i);
            // Custom emoji appear as a dot, since only their ids are held here.
            canvas.drawText(item.startsWith("c:") ? "●" : item, x + i * AndroidUtilities.dp(26), cardRect.bottom + AndroidUtilities.dp(28), textPaint);
        }
    }

    private void drawControls(Canvas canvas, float w, float h) {
        textPaint.setColor(palette.textColor);
        textPaint.setTextSize(AndroidUtilities.dp(14));
        int[] buttons = currentButtons();
        for (int b : buttons) {
            // Done (-1) draws in slot 0's rect with slot 0's shadow.
            RectF r = buttonRects[b < 0 ? 0 : b];
            Bitmap shadow = shadows[b < 0 ? 0 : b];
            if (shadow != null) {
                // The shadow picture extends shadowPadding/2 beyond the button on each side.
                rect.set(r.left - shadowPadding / 2f, r.top - shadowPadding / 2f, r.right + shadowPadding / 2f, r.bottom + shadowPadding / 2f);
                canvas.drawBitmap(shadow, null, rect, null);
            }
            paint.setColor(palette.tabColor);
            canvas.drawRoundRect(r, AndroidUtilities.dp(12), AndroidUtilities.dp(12), paint);
            // -1 is labelled Done; every other button takes its label by its constant.
            String label = LocaleController.getString(b < 0 ? R.string.QrButtonDone : BUTTON_LABELS[b], null);
            canvas.drawText(label, r.centerX(), r.centerY() + AndroidUtilities.dp(5), textPaint);
        }
        if (stripProgress > 0) {
            // The backdrop strip: one swatch per palette entry above the sheet.
            float size = AndroidUtilities.dp(28), top = getPanelTop() - AndroidUtilities.dp(40) * stripProgress;
            // Swatches are 28 dp wide and 8 px apart, stopping at the view's width or at the end
            // of the palette.
            for (int i = 0; i * (size + 8) < w && i < BackdropPalette.centerColors.length; i++) {
                paint.setColor(BackdropPalette.centerColors[i]);
                paint.setAlpha((int) (255 * stripProgress));
                float cx = AndroidUtilities.dp(10) + size / 2 + i * (size + 8);
                // The picked backdrop's swatch is drawn at full size, the rest at 80%.
                canvas.drawCircle(cx, top, size / 2 * (i == backdropIndex ? 1f : 0.8f), paint);
            }
            paint.setAlpha(255);
        }
        if (gridProgress > 0) {
            // How far the sliding panel sits below its open position; the labels and cells move
            // with it.
            float shift = getPanelTranslation() - gridRect.top;
            textPaint.setTextSize(AndroidUtilities.dp(13));
            canvas.drawText(LocaleController.getString(R.string.QrCustomEmoji, null), w / 4, gridRect.top + shift - AndroidUtilities.dp(6), textPaint);
            canvas.drawText(LocaleController.getString(R.string.QrEmoji, null), w * 3 / 4, gridRect.top + shift - AndroidUtilities.dp(6), textPaint);
            if (pickerMode == 1) {
                // Six columns across the width less a 14 dp margin on each side.
                float cell = (w - AndroidUtilities.dp(28)) / 6f;
                textPaint.setTextSize(cell * 0.5f);
                for (int i = 0; i < 36; i++) {
                    float cx = AndroidUtilities.dp(14) + cell * (i % 6 + 0.5f);
                    // Rows shift up by gridScrollY and down by the panel's slide.
                    float cy = gridRect.top + AndroidUtilities.dp(16) - gridScrollY + cell * (i / 6 + 0.5f) + shift;
                    if (selectedItems.contains(GRID_ITEMS[i])) {
                        paint.setColor(0x33ffffff);
                        canvas.drawCircle(cx, cy, cell * 0.45f, paint);
                    }
                    canvas.drawText(GRID_ITEMS[i], cx, cy + cell * 0.18f, textPaint);
                }
            }
        }
        if (bulletinText != null) {
            paint.setColor(0xe0202020);
            // The bulletin box sits 92 to 140 dp above the bottom, just above the row of buttons.
            rect.set(AndroidUtilities.dp(16), h - AndroidUtilities.dp(140), w - AndroidUtilities.dp(16), h - AndroidUtilities.dp(92));
            canvas.drawRoundRect(rect, AndroidUtilities.dp(8), AndroidUtilities.dp(8), paint);
            android.graphics.drawable.Drawable icon = bulletinIcon != 0 ? getContext().getDrawable(bulletinIcon) : null;
            if (icon != null) {
                // The icon is 24 dp square, 12 dp in from the box's left edge and centred
                // vertically.
                icon.setBounds((int) rect.left + AndroidUtilities.dp(12), (int) rect.centerY() - AndroidUtilities.dp(12), (int) rect.left + AndroidUtilities.dp(36), (int) rect.centerY() + AndroidUtilities.dp(12));
                icon.draw(canvas);
            }
            textPaint.setColor(0xffffffff);
            canvas.drawText(bulletinText, rect.centerX(), rect.centerY() + AndroidUtilities.dp(5), textPaint);
        }
    }

    // ---- touches ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                touchCancelled = false;
                // Every touch is consumed, so views below never receive it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving more than 8 dp turns the gesture into a non-tap.
                if (Math.hypot(event.getX() - touchX, event.getY() - touchY) > AndroidUtilities.dp(8)) {
                    touchCancelled = true;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!touchCancelled) {
                    onTap(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchCancelled = true;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void onTap(float x, float y) {
        // Hit order is buttons, then the backdrop strip, then the tab labels, then the emoji grid;
        // the first match wins.
        for (int b : currentButtons()) {
            if (buttonRects[b < 0 ? 0 : b].contains(x, y)) {
                onButton(b);
                return;
            }
        }
        // Strip taps count only when the strip is over half open and the tap is within 20 dp of
        // its row.
        if (stripProgress > 0.5f && Math.abs(y - (getPanelTop() - AndroidUtilities.dp(40))) < AndroidUtilities.dp(20)) {
            // Inverts the swatch spacing used in drawControls; e.g. at 3 px per dp, x = 30 + 2*92
            // + 10 gives index 2.
            int index = (int) ((x - AndroidUtilities.dp(10)) / (AndroidUtilities.dp(28) + 8));
            if (index >= 0 && index < BackdropPalette.centerColors.length) {
                // A pick by hand clears any pending server-id lookup, so onBackdropsLoaded will
                // not override it.
                pendingBackdropId = 0;
                setBackdrop(index);
            }
            return;
        }
        if (gridProgress > 0.5f && y < gridRect.top && y > gridRect.top - AndroidUtilities.dp(30)) {
            // The left half picks custom emoji (mode 0), the right half the plain grid (mode 1).
            pickerMode = x < getWidth() / 2f ? 0 : 1;
            invalidate();
            return;
        }
        if (pickerProgress >= 0.5f && pickerMode == 1 && gridRect.contains(x, y)) {
            float cell = (getWidth() - AndroidUtilities.dp(28)) / 6f;
            int column = (int) ((x - AndroidUtilities.dp(14)) / cell);
            // The row comes from the scroll-adjusted offset below the grid's 16 dp inset; index is
            // row times six plus column. e.g. with 150 px cells, a tap 310 px down in column 2
            // gives row 2 and index 14.
            int index = (int) ((gridScrollY + y - gridRect.top - AndroidUtilities.dp(16)) / cell) * 6 + column;
            // Taps in the left margin, past the sixth column or outside the 36 cells are ignored.
            if (x < AndroidUtilities.dp(14) || column > 5 || index < 0 || index >= 36) {
                return;
            }
            if (selectedItems.contains(GRID_ITEMS[index])) {
                // An item already picked goes to DeferredGridTask kind 1 instead of being added
                // twice.
                post(new DeferredGridTask(this, 1));
            } else {
                selectedItems.add(GRID_ITEMS[index]);
                updateSelection();
                // New picks are saved at once under the current owner.
                saveSelection();
            }
        }
    }

    private void onButton(int button) {
        switch (button) {
            case -1:
                // Done closes the strip and grid before the theme is applied.
                stripTarget = gridTarget = 0;
                callback.onAction(PreviewCallback.APPLY_THEME, null);
                break;
            case BUTTON_SCAN:
                callback.onAction(PreviewCallback.SCAN, null);
                break;
            case BUTTON_SAVE:
                callback.onAction(PreviewCallback.SAVE, null);
                break;
            case BUTTON_SHARE:
                callback.onAction(PreviewCallback.SHARE, null);
                break;
            case BUTTON_SEND:
                callback.onAction(PreviewCallback.SHARE_TO_CHATS, null);
                break;
            case BUTTON_THEME:
                // Opening the editor only sets targets; onDraw animates the opening, and the
                // button row becomes Done.
                stripTarget = gridTarget = 1;
                break;
            default:
                // The free button's action depends on whether the free link is already shown.
                callback.onAction(qrMode ? PreviewCallback.FREE_LINK_PERMANENT : PreviewCallback.FREE_LINK, null);
                break;
        }
        // The visible buttons depend on the targets just changed, so their rects are laid out
        // again.
        requestLayoutButtons();
    }
}

/*
 * A link card for one user or chat, showing a preview of the link with a theme panel, a scanner,
 * saving and sharing. onFragmentCreate resolves which peer is shown, and createView first loads
 * share backdrops through a per-account store, then picks the link kind (public username, phone
 * number or contact token) and builds the preview view with a ShareThemeController that applies
 * and loads the theme. The theme panel and its backdrop are created lazily by updateThemePanel,
 * and setupThemeTabs wires the tabs and grid once per panel. The open transition drives the
 * preview's reveal value, and a delayed revealRunnable follows once it ends. The two animation ids
 * registered in startAnimation stay open until finishAnimations, which destruction also calls.
 */
package app.sharetheme;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import layout.LayoutHelper;

import java.util.ArrayList;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.BuildVars;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.FileLog;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.OutlineDrawer;
import org.telegram.messenger.PrivacyController;
import org.telegram.messenger.SharedConfig;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.UserObject;
import org.telegram.messenger.Utilities;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.AlertDialog;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.ActionBar.ThemeUpdateListener;
import org.telegram.ui.Components.GridListener;
import org.telegram.ui.Components.ThemeTabCallback;
import org.telegram.ui.Components.PreviewCallback;
import org.telegram.ui.LaunchActivity;
import org.telegram.ui.LaunchListener;
import org.telegram.ui.LaunchNavigation;
import org.telegram.ui.PermissionHelper;
import org.telegram.ui.Wallet.ObjectPair;

import dialogs.ShareDialog;
import listeners.ScrollListener;
import tasks.DocumentMessageTask;
import callbacks.BackdropsCallback;
import parsers.ResponseDeserializer;
import handlers.ShareBackdropsHandler;
import requests.ContactRequest;
import results.ResultCallback;
import widgets.ProgressIndicator;
import text.Strings;
import links.Links;
import easing.Easing;
import colors.ColorBlend;

public class ShareLinkFragment extends BaseFragment {

    /**
     * Filled in onFragmentCreate; createView takes the chat path only when this is 0 and chatId is
     * not.
     */
    public long userId;
    public long chatId;
    /**
     * True only when the "immediate" argument is set and the device is in the high performance
     * class; startAnimation then registers its animation ids as not animated.
     */
    public boolean immediateOpen;
    /**
     * Set only when saveQrCode asks for storage permission, so the permission result retries the
     * save only for that request.
     */
    public boolean permissionRequested;
    public ThemePreviewView qrView;
    public FrameLayout rootLayout;
    public ScannerView scannerView;
    /**
     * Once the open transition has ended, a view created later starts fully revealed and posts
     * revealRunnable itself instead of waiting for the transition.
     */
    public boolean transitionEnded;
    /**
     * Registered in createView at most once and removed in onFragmentDestroy; the null check in
     * createView prevents adding a second one.
     */
    public LaunchListener launchListener;
    /**
     * Posted with a delay after the open transition; clearViews and onFragmentDestroy remove it so
     * it does not run against discarded views.
     */
    public final ViewTask revealRunnable = new ViewTask(this, 0);
    public final Paint paint = new Paint();
    public float panelVisibleHeight = Float.NaN;
    public ScrollFrame themePanel;
    public HighlightRenderer themePanelBackground;

    public ShareThemeController linkPresenter;
    public final int[] location = new int[2];
    public final int[] windowLocation = new int[2];
    public final Paint strokePaint = new Paint();
    public final Matrix matrix = new Matrix();
    public final Paint fillPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    public final android.graphics.RectF rect = new android.graphics.RectF();
    public LinearGradient fadeInGradient;
    public LinearGradient fadeOutGradient;
    public LinearGradient shadowGradient;
    public float panelOverlap;
    public float panelTop;
    public boolean panelExpanded;
    public final float[] point = new float[2];

    public final int[] tabsLocation = new int[2];
    public final int[] gridLocation = new int[2];

    /**
     * Last value of theme key XOR accent color seen by updateThemePanel; the tabs are invalidated
     * only when it or the translation changes.
     */
    public int lastTabsHash;
    /**
     * The three insets are computed in setupThemeTabs and used as the insets of the tab strip's
     * background.
     */
    public int horizontalInset;
    public int topInset;
    public int bottomInset;
    public boolean tabsInitialized;
    /**
     * Window's original contrast setting, saved the first time it is changed and restored and
     * cleared in onPause; null means nothing is saved.
     */
    public Boolean navBarContrastEnforced;
    /**
     * A value of -1 means no animation id is open; finishAnimations resets both ids to this.
     */
    public int accountAnimationId = -1;
    public int globalAnimationId = -1;
    /**
     * Account that accountAnimationId belongs to, kept apart from currentAccount so the finish
     * goes to the same NotificationCenter.
     */
    public int animationAccount = -1;
    public final Paint outlinePaint = new Paint();
    public final android.graphics.RectF clipRect = new android.graphics.RectF();
    public final int[] tabsOffset = new int[2];
    public final int[] gridOffset = new int[2];
    public final int[] panelOffset = new int[2];
    public float panelLeft;
    public float panelRight;
    public float panelBottom;
    public float panelRadius;
    public float scrollProgress;
    public float expandProgress;
    public final Path clipPath = new Path();
    public final RectF bounds = new RectF();

    public Paint dividerPaint;
    public final OutlineDrawer pool = new OutlineDrawer(3);

    /**
     * Grid of the theme panel, set by setupThemeTabs and read by updateGridPadding, which does
     * nothing while it is null.
     */
    public LayeredContainer gridView;
    public final android.graphics.RectF outline = new android.graphics.RectF();

    public ShareLinkFragment(Bundle bundle) {
        super(bundle);
        hasOwnBackground = true;
    }

    /**
     * Any previous pair of animation ids is finished first so none is left open. The account is
     * saved in animationAccount so finishAnimations finishes the id on the same account even if
     * currentAccount changes.
     */
    public static void startAnimation(ShareLinkFragment fragment, AnimatorSet animatorSet) {
        fragment.finishAnimations();
        // The animated flag is the opposite of immediateOpen, so an immediate open registers both
        // ids as not animated.
        boolean animated = !fragment.immediateOpen;
        fragment.accountAnimationId = NotificationCenter.getInstance(fragment.animationAccount = fragment.currentAccount).setAnimationInProgress(null, -1, animated);
        fragment.globalAnimationId = NotificationCenter.getGlobalInstance().setAnimationInProgress(null, -1, animated);
        // Started only after both ids are registered, so the ids are already open when the first
        // frame runs.
        animatorSet.start();
    }

    // Shows the share dialog with a progress indicator in place of its preview.
    public static void showShareDialog(ShareLinkFragment fragment) {
        if (fragment.getParentActivity() == null) {
            return;
        }
        ShareDialog dialog = new ShareDialog(fragment.getParentActivity(), fragment.currentAccount, fragment.getUserConfig().getClientUserId(), null, null);
        // The customized flag makes the view swap below happen at most once for a dialog.
        if (!dialog.customized) {
            dialog.customized = true;
            View preview = dialog.previewView;
            if (preview != null && preview.getParent() instanceof ViewGroup) {
                // The preview is replaced at the same child index with a full-size
                // ProgressIndicator, and dialog.previewView is pointed at the new view so later
                // code sees the indicator.
                ViewGroup parent = (ViewGroup) dialog.previewView.getParent();
                int index = parent.indexOfChild(dialog.previewView);
                parent.removeView(dialog.previewView);
                Context context = dialog.getContext();
                parent.addView(dialog.previewView = new ProgressIndicator(context, 250, 2, 1), index, LayoutHelper.createFrame(-1.0f, -1));
            }
            View action = dialog.actionView;
            if (action != null) {
                // The title gets new text and balanced line breaking, and the action view is
                // hidden instead of removed.
                String text = LocaleController.getString(2131750274, null);
                TextView titleView = dialog.titleView;
                titleView.setText(text);
                titleView.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);
                action.setVisibility(View.GONE);
            }
            // The footer is hidden as well, leaving title and indicator as the dialog's visible
            // content.
            dialog.footer.setShown(false);
        }
        dialog.show();
    }

    public final void finishAnimations() {
        // Each id is finished only if it is open, and both are reset afterwards, so a second call
        // does nothing.
        if (accountAnimationId >= 0) {
            NotificationCenter.getInstance(animationAccount).onAnimationFinish(accountAnimationId);
        }
        if (globalAnimationId >= 0) {
            NotificationCenter.getGlobalInstance().onAnimationFinish(globalAnimationId);
        }
        globalAnimationId = -1;
        accountAnimationId = -1;
    }

    @Override
    public final boolean onFragmentCreate() {
        // Missing arguments give 0 for both ids.
        userId = this.arguments != null ? this.arguments.getLong("user_id") : 0L;
        chatId = this.arguments != null ? this.arguments.getLong("chat_id") : 0L;
        immediateOpen = this.arguments != null && this.arguments.getBoolean("immediate") && SharedConfig.getDevicePerformanceClass() == SharedConfig.PERFORMANCE_CLASS_HIGH;
        // With neither id given, the fragment shows the current account's own user.
        if (userId == 0L && chatId == 0L) {
            userId = this.getUserConfig().getClientUserId();
        }
        return super.onFragmentCreate();
    }

    @Override
    public final void onFragmentDestroy() {
        // finishAnimations runs here so a destroyed fragment does not leave animation ids open in
        // either NotificationCenter.
        super.onFragmentDestroy();
        finishAnimations();
        LaunchListener listener = launchListener;
        if (listener != null) {
            LaunchNavigation navigation = (LaunchNavigation) listener.host;
            // notifyChanged runs only when the listener was still in the list, so a second removal
            // does not notify again.
            if (navigation.listeners.remove(listener)) {
                navigation.notifyChanged();
            }
            launchListener = null;
        }
        if (rootLayout != null) {
            rootLayout.removeCallbacks(revealRunnable);
        }
        if (scannerView != null) {
            scannerView.stop();
            scannerView = null;
        }
        if (linkPresenter != null) {
            // The presenter is released and dropped so a later createView builds a new one.
            linkPresenter.release();
            linkPresenter = null;
        }
        if (qrView != null) {
            qrView.recycle();
        }
    }

    @Override
    public final void clearViews() {
        // Teardown order matters here: pending reveal, scanner and presenter are stopped before
        // super.clearViews, and the preview is recycled after it.
        if (rootLayout != null) {
            rootLayout.removeCallbacks(revealRunnable);
        }
        if (scannerView != null) {
            scannerView.stop();
            scannerView = null;
        }
        if (linkPresenter != null) {
            linkPresenter.release();
            linkPresenter = null;
        }
        super.clearViews();
        if (qrView != null) {
            qrView.recycle();
            qrView = null;
        }
        // Nulling the panel fields makes the next updateThemePanel call build a new panel and
        // backdrop for the new views.
        rootLayout = null;
        themePanel = null;
        themePanelBackground = null;
        gridView = null;
        // Cleared so setupThemeTabs runs again for the new panel; its padding changes add to
        // existing values, so they must apply to each panel only once.
        tabsInitialized = false;
    }

    @Override
    public final View createView(Context context) {
        int account = this.currentAccount;
        // One store per account, indexed by account number and created on first use.
        ShareBackdropStore[] instances = ShareBackdropStore.cache;
        if (instances[account] == null) {
            instances[account] = new ShareBackdropStore(account);
        }
        ShareBackdropStore shareBackdropStore = instances[account];
        TLRPC.TL_shareThemeBackdrops storedBackdrops = shareBackdropStore.backdrops;
        // Cached backdrops are loaded right away, or null when the store has none yet.
        BackdropPalette.loadBackdrops(storedBackdrops != null ? storedBackdrops.backdrops : null);
        TLRPC.TL_shareThemeBackdrops currentBackdrops = shareBackdropStore.backdrops;
        ArrayList backdropList = currentBackdrops != null ? currentBackdrops.backdrops : null;
        BackdropsCallback backdropsCallback = new BackdropsCallback(this, shareBackdropStore, backdropList, 17);
        // If the store has finished loading, the callback runs now; otherwise it is queued and
        // runs when the request's handler finishes the load.
        if (shareBackdropStore.loaded) {
            backdropsCallback.run();
        } else {
            shareBackdropStore.entries.add(backdropsCallback);
            // The loading flag ensures only one request is in flight per store even if several
            // views queue callbacks.
            if (!shareBackdropStore.loading) {
                shareBackdropStore.loading = true;
                TLRPC.TL_messages_getShareThemeBackdrops request = new TLRPC.TL_messages_getShareThemeBackdrops();
                TLRPC.TL_shareThemeBackdrops cachedBackdrops = shareBackdropStore.backdrops;
                // Sends the hash of the cached backdrops, or 0 when nothing is cached.
                request.hash = cachedBackdrops != null ? cachedBackdrops.hash : 0;
                ConnectionsManager.getInstance(shareBackdropStore.account).sendRequestTyped(request, new ResponseDeserializer(1), new ShareBackdropsHandler(shareBackdropStore, 21));
            }
        }
        Activity activity = getParentActivity();
        LaunchNavigation launchNavigation = null;
        if (activity instanceof LaunchActivity) {
            launchNavigation = ((LaunchActivity) activity).navigation;
        }
        // The listener is added only when the activity exposes a navigation and none is registered
        // yet.
        if (launchNavigation != null && launchListener == null) {
            LaunchListener listener = new LaunchListener(launchNavigation, 26);
            launchNavigation.listeners.add(listener);
            launchNavigation.notifyChanged();
            launchListener = listener;
        }
        int peerAccount = this.currentAccount;
        long peerUserId = this.userId;
        long peerChatId = this.chatId;
        MessagesController peerMessages = MessagesController.getInstance(peerAccount);
        String baseUrl = Strings.concat(new StringBuilder("https://"), peerMessages.linkPrefix, "/");
        String empty = "";
        ThemePeerInfo themePeerInfo;
        // Labeled block: the phone branch leaves it with break build once its link is built,
        // skipping the contact-token fallback.
        build: {
            // Chat path: dialog ids for chats are the negated chat id, so a chat with id 42
            // becomes -42.
            if (peerUserId == 0L && peerChatId != 0L) {
                TLRPC.Chat chat = peerMessages.getChat(peerChatId);
                String username = ChatObject.getPublicUsername(chat, false);
                // A public username gives a full link and a true public flag; without one, only
                // the base link and the chat title (empty when the chat is unknown) are used.
                if (username != null) {
                    String url = Links.join(baseUrl, username);
                    boolean canEdit = ChatObject.canUserDoAdminAction(1, chat);
                    themePeerInfo = new ThemePeerInfo(url, username, true, false, false, -peerChatId, canEdit);
                } else {
                    String title = chat != null ? chat.title : empty;
                    themePeerInfo = new ThemePeerInfo(baseUrl, title, false, false, false, -peerChatId, false);
                }
            } else {
                // Self is decided by comparing with the current account's user id, and it changes
                // which link the user can share.
                boolean isSelf = peerUserId == UserConfig.getInstance(peerAccount).getClientUserId();
                TLRPC.User user = peerMessages.getUser(peerUserId);
                String username = user != null ? UserObject.getPublicUsername(user) : null;
                if (username != null) {
                    String url = Links.join(baseUrl, username);
                    themePeerInfo = new ThemePeerInfo(url, username, true, false, isSelf, peerUserId, isSelf);
                } else if (!isSelf) {
                    String name = user != null ? UserObject.getUserName(user) : "";
                    themePeerInfo = new ThemePeerInfo(baseUrl, name, false, false, false, peerUserId, false);
                } else {
                    // The phone number link is used only when the privacy rules allow it, else a contact token link.
                    if (user != null && user.phone != null) {
                        ArrayList<TLRPC.PrivacyRule> phoneRules = PrivacyController.getInstance(peerAccount).getPrivacyRules(6);
                        if (phoneRules != null) {
                            // Starts at 2 and takes the first rule of the three listed kinds:
                            // allow-all gives 0, disallow-all 2, allow-contacts 1; other rule
                            // kinds are skipped. For rules [AllowContacts] the result is 1.
                            int visibility = 2;
                            int size = phoneRules.size();
                            for (int i = 0; i < size; i++) {
                                TLRPC.PrivacyRule rule = phoneRules.get(i);
                                if (rule instanceof TLRPC.TL_privacyValueAllowAll) {
                                    visibility = 0;
                                    break;
                                }
                                if (rule instanceof TLRPC.TL_privacyValueDisallowAll) {
                                    visibility = 2;
                                    break;
                                }
                                if (rule instanceof TLRPC.TL_privacyValueAllowContacts) {
                                    visibility = 1;
                                    break;
                                }
                            }
                            boolean sharePhone;
                            // A visibility of 0 or 1 shares the phone at once; for 2 the second
                            // rule list decides.
                            if (visibility == 2) {
                                ArrayList<TLRPC.PrivacyRule> searchRules = PrivacyController.getInstance(peerAccount).getPrivacyRules(7);
                                // A missing or empty list shares the phone; otherwise the first
                                // decisive rule wins, with allow-all sharing and disallow-all or
                                // allow-contacts not sharing. For [DisallowAll, AllowAll] the
                                // phone is not shared.
                                if (searchRules == null || searchRules.isEmpty()) {
                                    sharePhone = true;
                                } else {
                                    sharePhone = false;
                                    int searchSize = searchRules.size();
                                    for (int i = 0; i < searchSize; i++) {
                                        TLRPC.PrivacyRule rule = searchRules.get(i);
                                        if (rule instanceof TLRPC.TL_privacyValueAllowAll) {
                                            sharePhone = true;
                                            break;
                                        }
                                        if (rule instanceof TLRPC.TL_privacyValueDisallowAll
                                                || rule instanceof TLRPC.TL_privacyValueAllowContacts) {
                                            break;
                                        }
                                    }
                                }
                            } else {
                                sharePhone = true;
                            }
                            if (sharePhone) {
                                // A "+" is added when missing, so "123" becomes "+123" and the
                                // link ends in "/+123".
                                String phone = user.phone.startsWith("+") ? user.phone : "+" + user.phone;
                                String url = Links.join(baseUrl, phone);
                                themePeerInfo = new ThemePeerInfo(url, phone, false, false, true, peerUserId, true);
                                break build;
                            }
                        }
                    }
                    // Reached when the phone is not shared, the user or phone is unknown, or the
                    // first rule list is null. The stored token is used only while its expiry, in
                    // seconds, is after now.
                    TLRPC.TL_exportedContactToken token = peerMessages.contactToken;
                    TLRPC.TL_exportedContactToken validToken;
                    if (token != null && token.expires > System.currentTimeMillis() / 1000L) {
                        validToken = peerMessages.contactToken;
                    } else {
                        validToken = null;
                    }
                    // With no valid token the url is null; createView requests a new token later
                    // for this temporary case.
                    String url = validToken != null ? validToken.url : null;
                    String name = user != null ? UserObject.getUserName(user) : "";
                    themePeerInfo = new ThemePeerInfo(url, name, false, true, true, peerUserId, true);
                }
            }
        }
        rootLayout = new FrameLayout(context);
        qrView = new ThemePreviewView(context, currentAccount, themePeerInfo.url, themePeerInfo.title, themePeerInfo.isPublic, new PreviewCallback(this, 22));
        rootLayout.addView(qrView, LayoutHelper.createFrame(-1.0f, -1));
        qrView.setImmediateOnOpen(immediateOpen);
        qrView.setRevealOpening(true);
        // After the transition has already ended, the view starts fully revealed and posts the
        // delayed reveal task itself.
        if (transitionEnded) {
            qrView.setReveal(1.0f);
            rootLayout.postDelayed(revealRunnable, 680L);
        } else if (AndroidUtilities.isLowEndDevice()) {
            qrView.setReveal(1.0f);
            qrView.revealAnimated = false;
        } else {
            // Otherwise the reveal starts at 0 and the custom transition animates it up.
            qrView.setReveal(0.0f);
        }
        fragmentView = rootLayout;
        TLRPC.ShareTheme cachedTheme;
        // A previous presenter is released before being replaced so it does not keep running next
        // to the new one.
        if (linkPresenter != null) {
            linkPresenter.release();
        }
        linkPresenter = new ShareThemeController(currentAccount, qrView, themePeerInfo);
        qrView.setTimerOnly(themePeerInfo.isTemporary);
        qrView.setTemporaryLink(themePeerInfo.isTemporary);
        // The theme comes from the per-account cache by dialog id first, else from the loaded full
        // user or chat info, with a default theme when that info has none; it stays null when the
        // full info is not loaded.
        LongSparseArray<ThemeShareInfo> cache = ShareThemeController.getThemeCache(currentAccount);
        ThemeShareInfo cached = cache.get(themePeerInfo.dialogId);
        if (cached != null) {
            cachedTheme = cached.theme;
        } else {
            MessagesController messagesController = MessagesController.getInstance(currentAccount);
            // Positive dialog ids are users; chats are found by negating the id back.
            if (themePeerInfo.dialogId > 0) {
                TLRPC.UserFull userFull = messagesController.getUserFull(themePeerInfo.dialogId);
                cachedTheme = userFull != null ? (userFull.share_theme != null ? userFull.share_theme : new TLRPC.TL_shareThemeDefault()) : null;
            } else {
                TLRPC.ChatFull chatFull = messagesController.getChatFull(-themePeerInfo.dialogId);
                cachedTheme = chatFull != null ? (chatFull.share_theme != null ? chatFull.share_theme : new TLRPC.TL_shareThemeDefault()) : null;
            }
        }
        if (cachedTheme != null) {
            // The instant flag is set only around applyTheme, so later theme changes run with it
            // cleared.
            qrView.setInstantTheme(true);
            linkPresenter.applyTheme(cachedTheme);
            qrView.setInstantTheme(false);
        }
        qrView.setThemeEditable(themePeerInfo.isSelf);
        if (themePeerInfo.isSelf) {
            qrView.setGiftsOwner(themePeerInfo.dialogId);
        }
        // Another peer has a star fee of 0 and only loads the peer; one's own link also observes
        // share theme updates, sets up the token, updates the fee and starts polling.
        if (!themePeerInfo.self) {
            qrView.setFeeStars(0L);
            linkPresenter.loadPeer();
        } else {
            NotificationCenter.getInstance(currentAccount).addObserver(linkPresenter, NotificationCenter.shareThemeUpdate);
            if (themePeerInfo.isTemporary) {
                MessagesController messagesController = MessagesController.getInstance(currentAccount);
                TLRPC.TL_exportedContactToken token = messagesController.contactToken;
                TLRPC.TL_exportedContactToken validToken;
                if (token != null && token.expires > System.currentTimeMillis() / 1000L) {
                    validToken = messagesController.contactToken;
                } else {
                    validToken = null;
                }
                linkPresenter.contactToken = validToken;
                // With no valid token a new one is requested; otherwise its expiry is shown right
                // away.
                if (validToken == null) {
                    linkPresenter.requestContactToken();
                } else {
                    qrView.setLinkExpires(validToken.expires);
                }
            }
            linkPresenter.updateStarFee();
            linkPresenter.loadPeer();
            linkPresenter.poll();
        }
        return rootLayout;
    }

    public final void showScanner() {
        // At most one scanner at a time, and only while views and activity exist.
        if (scannerView != null || qrView == null || rootLayout == null || getParentActivity() == null) {
            return;
        }
        RectF scannerBounds = new RectF();
        RectF qrBounds = new RectF();
        scannerBounds.set(qrView.scannerBounds);
        qrBounds.set(qrView.qrBounds);
        // When the preview has no scanner bounds yet, a 40dp square is centered in the root; at 3x
        // density on a 1080x1920 root that is (480, 900, 600, 1020).
        if (scannerBounds.isEmpty()) {
            scannerBounds.set(rootLayout.getWidth() / 2.0f - (float)AndroidUtilities.dp(20.0f), rootLayout.getHeight() / 2.0f - (float)AndroidUtilities.dp(20.0f), rootLayout.getWidth() / 2.0f + (float)AndroidUtilities.dp(20.0f), rootLayout.getHeight() / 2.0f + (float)AndroidUtilities.dp(20.0f));
        }
        // The preview's scan element stays hidden while the scanner is shown; onPause shows it
        // again after removing the scanner.
        qrView.setScanHidden(true);
        scannerView = new ScannerView(getParentActivity(), scannerBounds, qrBounds, new ResultCallback(this));
        scannerView.setButtonLabel(LocaleController.getString(2131746454, null));
        ScannerView scanner = scannerView;
        scanner.setOnGallery(new DocumentMessageTask(16, this, scanner));
        // Added last, so the scanner covers the whole root above the preview.
        rootLayout.addView(scannerView, LayoutHelper.createFrame(-1.0f, -1));
    }

    /**
     * translationY and alpha are shared by the panel and its backdrop. With show false both are
     * hidden, never removed, and a panel not yet created stays uncreated.
     */
    public final void updateThemePanel(float translationY, float alpha, boolean show) {
        if (!show) {
            if (themePanel != null && themePanel.getVisibility() == View.VISIBLE) {
                themePanel.setVisibility(View.INVISIBLE);
            }
            if (themePanelBackground != null && themePanelBackground.getVisibility() == View.VISIBLE) {
                themePanelBackground.setVisibility(View.INVISIBLE);
            }
            return;
        }
        if (themePanel == null) {
            // Without an activity the panel cannot be built, so the call returns without showing
            // anything.
            if (getParentActivity() == null) {
                return;
            }
            themePanel = new ScrollFrame(this, getParentActivity(), currentAccount, new HostHolder(this));
            themePanel.setOutlineProvider(new OutlineProvider(this, 0));
            themePanel.setClipToOutline(true);
            themePanelBackground = new HighlightRenderer(getParentActivity(), new ThemeTabCallback(this, 26));
            themePanelBackground.host = themePanel;
            // The preview's picks callback is set only when the panel is first built.
            qrView.setOnPicksChanged(new ViewTask(this, 1));
            // The backdrop reuses the panel's outline provider so both clip to the same shape.
            themePanelBackground.setOutlineProvider(themePanel.getOutlineProvider());
            themePanelBackground.setClipToOutline(true);
            rootLayout.addView(themePanel, LayoutHelper.createGravityFrame(-1, -1, android.view.Gravity.TOP));
            // Layout runs once for the new panel here and again below on every call, since the
            // preview's panel bounds can change between calls.
            updatePanelLayout();
            rootLayout.post(new ViewTask(this, 2));
        }
        updatePanelLayout();
        FrameLayout.LayoutParams panelParams = (FrameLayout.LayoutParams) themePanel.getLayoutParams();
        int height = panelParams.height;
        int leftMargin = panelParams.leftMargin;
        int rightMargin = panelParams.rightMargin;
        // The backdrop is added just under the panel in the root's child order. It copies the
        // panel's height and margins so both outlines match.
        if (themePanelBackground.getParent() == null) {
            rootLayout.addView(themePanelBackground, rootLayout.indexOfChild(themePanel), LayoutHelper.createGravityFrame(-1, -1, android.view.Gravity.TOP));
        }
        FrameLayout.LayoutParams backgroundParams = (FrameLayout.LayoutParams) themePanelBackground.getLayoutParams();
        if (backgroundParams.height != height || backgroundParams.leftMargin != leftMargin || backgroundParams.rightMargin != rightMargin) {
            backgroundParams.height = height;
            backgroundParams.leftMargin = leftMargin;
            backgroundParams.rightMargin = rightMargin;
            themePanelBackground.setLayoutParams(backgroundParams);
        }
        themePanelBackground.setTranslationY(translationY);
        themePanelBackground.setAlpha(alpha);
        themePanelBackground.invalidateOutline();
        themePanelBackground.invalidate();
        if (themePanelBackground.getVisibility() != View.VISIBLE) {
            themePanelBackground.setVisibility(View.VISIBLE);
        }
        int themeKey = qrView.getThemeKey();
        ThemeSnapshot snapshot = qrView.snapshot;
        // When no snapshot exists, a constant stands in for the accent color so the hash is still
        // defined.
        int tabsHash = themeKey ^ (snapshot != null ? snapshot.accentColor : 872415231);
        // Invalidating the tabs only on a real change avoids redrawing them for every alpha
        // update.
        if (themePanel.getTranslationY() != translationY || tabsHash != lastTabsHash) {
            themePanel.setTranslationY(translationY);
            lastTabsHash = tabsHash;
            themePanel.getTabs().invalidate();
        }
        themePanel.invalidateOutline();
        themePanel.setAlpha(alpha);
        EmojiPickerBase panel = themePanel;
        ThemePreviewView preview = qrView;
        ThemeSnapshot headerSnapshot = preview.snapshot;
        // Black is the base color when the preview has no snapshot.
        int backgroundColor = headerSnapshot != null ? headerSnapshot.backgroundColor : Color.BLACK;
        // The header color is recomputed only when the background color changes.
        if (backgroundColor != preview.headerBaseColor) {
            preview.headerBaseColor = backgroundColor;
            // Keeps the blended RGB and forces alpha to 0x99 (153 of 255), so the header is always
            // partly transparent.
            preview.headerColor = ColorBlend.mix(0.13f, -1, ThemePreviewView.adjustColor(0.75f, 1.3f, 0.16f, backgroundColor)) & 0xffffff | 0x99000000;
        }
        panel.setHeaderColor(preview.headerColor);
        if (themePanel.getVisibility() != View.VISIBLE) {
            // Sections are reloaded only when the panel becomes visible and was marked dirty, and
            // the flag is cleared first.
            if (themePanel.recentDirty) {
                themePanel.recentDirty = false;
                themePanel.reloadSections();
            }
            themePanel.setVisibility(View.VISIBLE);
        }
        // Called every time but does work only on the first call after the panel is built.
        setupThemeTabs();
    }

    public final void updatePanelLayout() {
        // A width of 0 means the preview is not laid out yet and its panel bounds are not usable.
        if (themePanel == null || qrView == null || qrView.getWidth() == 0) {
            return;
        }
        int top = (int)qrView.getPanelTop();
        // Height is kept at least 1 even if the preview reports a bottom at or above the top.
        int height = Math.max(1, (int)(qrView.getPanelBottom() - (float)top));
        int leftMargin = AndroidUtilities.dp(10.0f);
        // Right margin is root width minus (preview width minus 10dp); with both 1080 wide and
        // 10dp = 30px the margin is 30, matching the left one.
        int rightMargin = (int)((float)rootLayout.getWidth() - (qrView.getWidth() - AndroidUtilities.dp(10.0f)));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) themePanel.getLayoutParams();
        // setLayoutParams requests a new layout, so it is called only when a value changed.
        if (params.height != height || params.leftMargin != leftMargin || params.rightMargin != rightMargin) {
            params.height = height;
            params.leftMargin = leftMargin;
            params.rightMargin = rightMargin;
            themePanel.setLayoutParams(params);
        }
    }

    /**
     * Turns off both scroll bars on the view and, recursively, on every view below it.
     */
    public static void disableScrollBars(View view) {
        view.setVerticalScrollBarEnabled(false);
        view.setHorizontalScrollBarEnabled(false);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                ShareLinkFragment.disableScrollBars(viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Runs once per panel: tabsInitialized is set here and cleared with the views, so the additive
     * padding changes below are not repeated on the same panel.
     */
    public final void setupThemeTabs() {
        if (tabsInitialized || themePanel == null) {
            return;
        }
        TabStrip tabStrip = themePanel.getTabs();
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(872415231);
        gradientDrawable.setCornerRadius(AndroidUtilities.dp(20.0f));
        float[] metrics = ThemeTables.metrics[0];
        float pillInset = metrics[4];
        // The sum is rounded in dp, rounded up to whole pixels, and at least 0 from the first
        // term; if it comes to 7, side and top insets are 4 and the bottom inset is 3.
        int n = (int)Math.ceil(AndroidUtilities.roundDp(Math.max(0.0f, -metrics[8]) + pillInset));
        int sideInset = n - 3;
        horizontalInset = Math.max(0, sideInset);
        topInset = Math.max(0, sideInset);
        bottomInset = Math.max(0, n - 4);
        tabStrip.selection = new ObjectPair(28, this, tabStrip);
        tabStrip.overlay = new TabsOverlay(this);
        // Padding is saved and restored because setting a background whose drawable has insets
        // replaces the view's padding with those insets.
        int paddingLeft = tabStrip.getPaddingLeft();
        int paddingTop = tabStrip.getPaddingTop();
        int paddingRight = tabStrip.getPaddingRight();
        int paddingBottom = tabStrip.getPaddingBottom();
        tabStrip.setBackground(new InsetDrawable(gradientDrawable, horizontalInset, topInset, horizontalInset, bottomInset));
        tabStrip.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        tabStrip.setOutlineProvider(new OutlineProvider(this, 1));
        tabStrip.setClipToOutline(true);
        // Margins are set only when the strip's params support them, and are reapplied only when
        // they differ.
        if (tabStrip.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) tabStrip.getLayoutParams();
            int sideMargin = AndroidUtilities.dp(10.0f);
            int topMargin = AndroidUtilities.dp(2.0f);
            if (margin.leftMargin != sideMargin || margin.rightMargin != sideMargin || margin.topMargin != topMargin) {
                margin.leftMargin = sideMargin;
                margin.rightMargin = sideMargin;
                margin.topMargin = topMargin;
                tabStrip.setLayoutParams(margin);
            }
        }
        ScrollFrame panel = themePanel;
        LayeredContainer layeredContainer = panel.getGrid();
        // Set before the drawers and listeners are attached; only clearViews clears it again.
        tabsInitialized = true;
        layeredContainer.overlayDrawer = new OverlayDrawer(this, layeredContainer, tabStrip);
        layeredContainer.underlayDrawer = new HighlightDrawer(this, layeredContainer);
        HighlightRenderer highlightRenderer = themePanelBackground;
        // The grid listener is added only when the backdrop gets a new grid, so repeated calls
        // cannot add it twice.
        if (highlightRenderer.grid != layeredContainer) {
            highlightRenderer.grid = layeredContainer;
            layeredContainer.setVerticalScrollBarEnabled(false);
            layeredContainer.addScrollListener(new GridListener(highlightRenderer, 26));
        }
        // Top padding leaves room for the tab strip, and right padding adds 5dp to the current
        // value, which is why this block must not run twice on one grid.
        int gridPaddingTop = AndroidUtilities.dp(44.0f);
        gridView = layeredContainer;
        int oldPaddingRight = layeredContainer.getPaddingRight();
        int gridPaddingRight = AndroidUtilities.dp(5.0f) + oldPaddingRight;
        layeredContainer.setPadding(layeredContainer.getPaddingLeft(), gridPaddingTop, gridPaddingRight, layeredContainer.getPaddingBottom());
        updateGridPadding();
        // With clipping to padding off, grid content scrolls into the padded area under the tabs
        // instead of being cut at it.
        layeredContainer.setClipToPadding(false);
        layeredContainer.addScrollListener(new ScrollListener(11, this, tabStrip));
        // Brings the tab strip above the grid in drawing order.
        tabStrip.bringToFront();
    }

    public final void updateGridPadding() {
        if (gridView == null || qrView == null) {
            return;
        }
        // Bottom padding is 12dp with no picks and 73dp once there are any.
        int paddingBottom = AndroidUtilities.dp(qrView.picks.isEmpty() ? 12.0f : 73.0f);
        if (gridView.getPaddingBottom() != paddingBottom) {
            gridView.setPadding(gridView.getPaddingLeft(), gridView.getPaddingTop(), gridView.getPaddingRight(), paddingBottom);
        }
    }

    /**
     * Slide and swipe-back are both turned off, so the fragment closes only through back handling.
     */
    @Override
    public final boolean canBeginSlide() {
        return false;
    }

    @Override
    public final boolean isSwipeBackEnabled(MotionEvent motionEvent) {
        return false;
    }

    /**
     * Back closes the scanner first, then a strip past half open, then a grid past half open, and
     * only after that reaches the default handling. Returning false keeps the fragment. With invoked
     * false nothing is changed and only the same answer is returned.
     */
    @Override
    public final boolean onBackPressed(boolean invoked) {
        if (scannerView != null) {
            if (invoked) {
                scannerView.hide();
            }
            return false;
        }
        if (qrView != null && (qrView.stripProgress > 0.5f || qrView.gridProgress > 0.5f)) {
            if (invoked) {
                // Only one layer closes per press; the strip is checked before the grid.
                if (qrView.stripProgress > 0.5f) {
                    qrView.stripTarget = 0.0f;
                } else if (qrView.gridProgress > 0.5f) {
                    qrView.gridTarget = 0.0f;
                }
            }
            return false;
        }
        return super.onBackPressed(invoked);
    }

    @Override
    public final boolean drawEdgeNavigationBar() {
        return false;
    }

    @Override
    public final int getNavigationBarColor() {
        return Color.BLACK;
    }

    @Override
    public final boolean isLightStatusBar() {
        return false;
    }

    @Override
    public final boolean isSupportEdgeToEdge() {
        return true;
    }

    @Override
    public final ActionBar createActionBar(Context context) {
        return null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The window's bar settings are applied again on every resume.
        disableNavBarContrast();
        if (getParentActivity() != null) {
            AndroidUtilities.setLightStatusBar(getParentActivity(), false);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pausing closes the scanner entirely: it is stopped, removed, and the preview's scan
        // element is shown again.
        if (scannerView != null) {
            scannerView.stop();
            ScannerView scanner = scannerView;
            if (rootLayout != null) {
                rootLayout.removeView(scanner);
            }
            // The field is cleared only if it still refers to the scanner that was stopped.
            if (scannerView == scanner) {
                scannerView = null;
            }
            if (qrView != null) {
                qrView.setScanHidden(false);
            }
        }
        // The saved contrast value is restored once and cleared, so the next resume saves it
        // again.
        if (getParentActivity() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && navBarContrastEnforced != null) {
            getParentActivity().getWindow().setNavigationBarContrastEnforced(navBarContrastEnforced);
            navBarContrastEnforced = null;
        }
    }

    public final void saveQrCode() {
        Activity activity = getParentActivity();
        if (activity == null || qrView == null || qrView.getCurrentLink() == null) {
            return;
        }
        // On API 28 and lower, or with legacy storage, saving needs write permission; the request
        // uses code 4, which the permission result matches to retry.
        if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.P || BuildVars.legacyStorage) && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionRequested = true;
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
            return;
        }
        Bitmap bitmap = qrView.captureQrBitmap();
        if (bitmap != null) {
            // The bitmap is handed to a task on the global queue instead of being written on the
            // calling thread.
            Utilities.globalQueue.postRunnable(new DocumentMessageTask(15, this, bitmap));
        }
    }

    public final void shareLink(String text) {
        if (getParentActivity() == null || qrView == null || qrView.getCurrentLink() == null) {
            return;
        }
        Bitmap bitmap = qrView.captureQrBitmap();
        // The captured preview is stored as a JPEG uri; if capture or saving fails, the plain text
        // is shared instead.
        Uri uri = bitmap != null ? AndroidUtilities.saveBitmapToUri(bitmap, "qr_tmp.jpg", Bitmap.CompressFormat.JPEG) : null;
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (uri != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Grants the receiving app read access to the uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // With no image and empty text there is nothing to share, so no chooser opens.
            if (TextUtils.isEmpty(text)) {
                return;
            }
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        try {
            getParentActivity().startActivity(Intent.createChooser(intent, LocaleController.getString(2131749156, null)));
        } catch (ActivityNotFoundException e) {
            FileLog.e(e);
        }
    }

    @Override
    public final void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 4) {
            // An empty result array counts as denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // The save is retried only for a request this fragment made; permissionRequested is
            // cleared in every case.
            if (permissionRequested && granted) {
                permissionRequested = false;
                saveQrCode();
            }
            permissionRequested = false;
        } else if (getParentActivity() != null && requestCode == 34) {
            // A grant opens the scanner; a denial shows a dialog with a camera animation and a
            // button handled by TabsOverlay.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showScanner();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getParentActivity());
                SpannableStringBuilder message = AndroidUtilities.replaceTags(LocaleController.getString(2131746487, null));
                builder.alertDialog.message = message;
                builder.setPositiveButton(LocaleController.getString(2131747286, null), new TabsOverlay(this));
                builder.setNegativeButton(LocaleController.getString(2131751767, null), null);
                int colorKey = Theme.dialogTextColorKey;
                builder.setTopAnimation(com.owpengram.messenger.R.raw.permission_request_camera, 72, Theme.getColor(null, colorKey, false), null);
                builder.setTopAnimationBackgroundKey(colorKey, null);
                builder.show();
            }
        }
    }

    /**
     * Builds a ContactRequest for the fragment's account and passes it to the permission helper
     * with the parent activity.
     */
    public static void requestAccess(BaseFragment fragment) {
        int account = fragment.getCurrentAccount();
        ContactRequest request = new ContactRequest(account, fragment, 18);
        PermissionHelper.requestPermissions(fragment.getParentActivity(), 1, request);
    }

    public final void disableNavBarContrast() {
        Activity parentActivity = this.getParentActivity();
        if (parentActivity != null) {
            Window window = parentActivity.getWindow();
            AndroidUtilities.setLightStatusBar(parentActivity, false);
            AndroidUtilities.setLightNavigationBar(window, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Only the first value is saved, so repeated resumes keep the window's original
                // setting and not the false set here.
                if (this.navBarContrastEnforced == null) {
                    this.navBarContrastEnforced = window.isNavigationBarContrastEnforced();
                }
                window.setNavigationBarContrastEnforced(false);
            }
        }
    }

    /**
     * Builds nine stops at t = i / 8 (0, 0.125 ... 1). Each color is black with alpha taken from
     * the eased value and rounded into 0-255; rising false inverts it. The gradient spans y 0 to 1,
     * so it covers one pixel unless a matrix scales it.
     */
    public static LinearGradient createFadeGradient(boolean rising) {
        int count = 9;
        int[] colors = new int[count];
        float[] positions = new float[count];
        for (int i = 0; i < count; ++i) {
            float t = 1.0f * (float)i / (float)(count - 1);
            // For i = 4, t is 0.5 and the eased value is computed at that point before the
            // optional inversion.
            float alpha = Easing.interpolate(t, 2.0f, 3.0f, t * t);
            if (!rising) {
                alpha = 1.0f - alpha;
            }
            // Alpha goes into the top byte with RGB 0, so each stop is black; an alpha of 1 gives
            // 255 and 0 gives 0.
            colors[i] = (int)(255.0f * alpha + 0.5f) << 24;
            positions[i] = t;
        }
        return new LinearGradient(0.0f, 0.0f, 0.0f, 1.0f, colors, positions, Shader.TileMode.CLAMP);
    }

    @Override
    public final AnimatorSet onCustomTransitionAnimation(boolean isOpen, Runnable callback) {
        // Returning null leaves the default transition, and low-end devices already start fully
        // revealed in createView.
        if (qrView == null || AndroidUtilities.isLowEndDevice()) {
            return null;
        }
        qrView.setRevealOpening(isOpen);
        // Opening starts at reveal 0 and closing at 1, and the animator runs to the other end.
        qrView.setReveal(isOpen ? 0.0f : 1.0f);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(isOpen ? 0.0f : 1.0f, isOpen ? 1.0f : 0.0f);
        valueAnimator.addUpdateListener(new ThemeUpdateListener(this, 27));
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(valueAnimator);
        // Open takes 860ms and close 200ms, with linear timing for both.
        animatorSet.setDuration(isOpen ? 860L : 200L);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.addListener(new androidx.fragment.app.TransitionEndListener(this, isOpen, callback, 14));
        // The set is handed to a task posted on the UI thread as well as being returned to the
        // caller.
        AndroidUtilities.runOnUIThread(new DocumentMessageTask(14, this, animatorSet));
        return animatorSet;
    }

    @Override
    public final void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
        super.onTransitionAnimationEnd(isOpen, backward);
        if (isOpen) {
            // Recorded so a view created after this point starts fully revealed.
            transitionEnded = true;
        }
        if (isOpen && qrView != null) {
            qrView.setReveal(1.0f);
        }
        if (isOpen && !backward && rootLayout != null) {
            // The extra delay applies only on API 29+ high-class devices: the rounded timing minus
            // 860ms, at least 0. A timing of 1000 gives 140, so revealRunnable runs after 820ms.
            long extraDelay = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && SharedConfig.getDevicePerformanceClass() == SharedConfig.PERFORMANCE_CLASS_HIGH ? Math.max(0L, Math.round(ThemeTables.timings[51]) - 860L) : 0L;
            // Any pending reveal is removed first so only one stays queued.
            rootLayout.removeCallbacks(revealRunnable);
            rootLayout.postDelayed(revealRunnable, extraDelay + 680L);
        }
    }
}

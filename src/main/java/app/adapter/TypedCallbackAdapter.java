/*
 * Implements a wide set of callback, media, scheduling and module interfaces in one class, with
 * the int mode set at construction choosing behaviour in get, restartLaunchActivity and
 * openWebPage. Most message cell, list and scroll callbacks have empty bodies, and most yes/no
 * queries answer false, so an instance acts as an inert delegate for cells and lists. The members
 * with real work handle media plumbing: listing codecs through MediaCodecList, remixing PCM shorts
 * to stereo or mono, a protection manager that refuses any format carrying drm data, and an
 * extractor sink that discards samples and reports no seeking. get builds either a single-thread
 * executor or scheduler settings whose clock is another instance of this class, while
 * selectModule, then and onFailure serve module version checks and task results. The only state is
 * the final mode plus three static references.
 */
package app.adapter;

import android.content.Context;
import android.graphics.RectF;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Bundle;
import android.os.Looper;
import android.text.style.CharacterStyle;
import android.util.Log;

import animation.AnimationDelegate;

import audio.SampleMath;

import clock.ClockSource;

import codec.CodecList;

import com.google.android.datatransport.Priority;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import components.ComponentSource;

import drm.FailedSession;
import drm.ProtectionSession;
import drm.ProtectionSessionManager;
import drm.SessionEventDispatcher;
import drm.SessionException;
import drm.SessionReference;
import drm.UnsupportedProtectionException;

import executors.SafeExecutor;

import extractor.DiscardingSampleOutput;
import extractor.ExtractorSink;
import extractor.ExtractorSource;
import extractor.SampleOutput;
import extractor.SeekIndex;
import extractor.UnseekableIndex;

import functions.Mapper;

import java.util.Objects;

import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;

import lifecycle.LifecycleCallback;

import links.UrlOpener;

import listing.ListCallback;

import media.TrackFormat;

import modules.ModuleChoice;
import modules.ModuleSelector;
import modules.ModuleVersions;

import org.telegram.messenger.AppLifecycle;
import org.telegram.messenger.ImageReceiver;
import org.telegram.messenger.MediaPlayback;
import org.telegram.messenger.MessageMenu;
import org.telegram.messenger.MessageObject;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.tgnet.tl.TL_keyboard;
import org.telegram.ui.Cells.MessageCell;
import org.telegram.ui.Cells.MessageCellDelegate;
import org.telegram.ui.Cells.MessageSelection;
import org.telegram.ui.Cells.SectionCell;
import org.telegram.ui.Cells.TopHeaderCell;
import org.telegram.ui.ChatScreen;
import org.telegram.ui.Components.DrawerContainer;
import org.telegram.ui.Components.ScrollCallback;
import org.telegram.ui.LaunchActivity;

import playback.PlaybackCallback;

import player.PlayerHandle;

import scheduling.DelaySettings;
import scheduling.SchedulerSettings;
import scheduling.SchedulingFlag;

import shared.ModeAction;

import timing.TimeSource;

import transport.InstanceFactory;

import workers.ModeRunnable;

public class TypedCallbackAdapter implements ModuleSelector, ExtractorSink, InstanceFactory, ScrollCallback, Continuation, Mapper, MessageCellDelegate, ProtectionSessionManager, LifecycleCallback, CodecList, TimeSource, OnFailureListener, ClockSource, PlaybackCallback, ListCallback {
    /**
     * Stays null until the first getCalendar call, which fills it with a mode 5 instance; later
     * calls keep that same instance.
     */
    public static TypedCallbackAdapter calendarHost;
    public static TypedCallbackAdapter secondaryInstance;
    /**
     * Created once when the class loads, with mode 11, which falls into the default branch of get
     * and is skipped by restartLaunchActivity.
     */
    public static final TypedCallbackAdapter sharedInstance = new TypedCallbackAdapter(11);
    /**
     * Fixed at construction. get() acts on mode 12 and restartLaunchActivity on mode 13.
     */
    public final int mode;

    /**
     * Any int is accepted with no range check; values other than 12 and 13 all take the default
     * paths in get and restartLaunchActivity.
     */
    public TypedCallbackAdapter(int mode) {
        this.mode = mode;
    }

    // Unused no-op hooks.
    private final void onCellSelectedDefault(MessageCell cell) {}

    private final void onCellSelectedFallback(MessageCell cell) {}

    private final void onCellRecycledDefault(MessageCell cell) {}

    private final void onCellRecycledFallback(MessageCell cell) {}

    private final void onCellBoundDefault(MessageCell cell) {}

    private final void onCellBoundFallback(MessageCell cell) {}

    private final void onCellRemovedDefault(MessageCell cell) {}

    private final void onCellRemovedFallback(MessageCell cell) {}

    private final void onCellDetachedDefault(MessageCell cell) {}

    private final void onCellDetachedFallback(MessageCell cell) {}

    private final void onCellAnimationStartDefault(MessageCell cell) {}

    private final void onCellAnimationStartFallback(MessageCell cell) {}

    private final void onCellAnimationEndDefault(MessageCell cell) {}

    private final void onCellAnimationEndFallback(MessageCell cell) {}

    private final void onCellDeselectedDefault(MessageCell cell) {}

    private final void onCellDeselectedFallback(MessageCell cell) {}

    private final void onCellMeasuredHeightDefault(MessageCell cell) {}

    private final void onCellMeasuredHeightFallback(MessageCell cell) {}

    private final void onCellDragStartDefault(MessageCell cell) {}

    private final void onCellDragStartFallback(MessageCell cell) {}

    private final void onCellDragEndDefault(MessageCell cell) {}

    private final void onCellDragEndFallback(MessageCell cell) {}

    private final void onCellDragCancelDefault(MessageCell cell) {}

    private final void onCellDragCancelFallback(MessageCell cell) {}

    private final void onCellDoubleTapDefault(MessageCell cell) {}

    private final void onCellDoubleTapFallback(MessageCell cell) {}

    private final void onCellSingleTapDefault(MessageCell cell) {}

    private final void onCellSingleTapFallback(MessageCell cell) {}

    private final void onCellLongTapDefault(MessageCell cell) {}

    private final void onCellLongTapFallback(MessageCell cell) {}

    private final void onCellLongPressDefault(MessageCell cell) {}

    private final void onCellLongPressFallback(MessageCell cell) {}

    private final void onCellEnabledDefault(MessageCell cell) {}

    private final void onCellEnabledFallback(MessageCell cell) {}

    private final void onCellDisabledDefault(MessageCell cell) {}

    private final void onCellDisabledFallback(MessageCell cell) {}

    private final void onCellAttachedDefault(MessageCell cell) {}

    private final void onCellAttachedFallback(MessageCell cell) {}

    private final void onCellClickDefault(MessageCell cell) {}

    private final void onCellClickFallback(MessageCell cell) {}

    private final void onAuthorChangedDefault(String first, String second) {}

    private final void onAuthorChangedFallback(String first, String second) {}

    private final void onDocumentLoadedDefault(MessageCell cell, TLRPC.Document document, RectF rect) {}

    private final void onDocumentLoadedFallback(MessageCell cell, TLRPC.Document document, RectF rect) {}

    private final void onMessageActionDefault(MessageObject messageObject, String str, String str2, String str3, String str4, int first, int second) {}

    private final void onMessageActionFallback(MessageObject messageObject, String str, String str2, String str3, String str4, int first, int second) {}

    private final void onPageChangedDefault(int page) {}

    private final void onPageChangedFallback(int page) {}

    private final void onCellIndexChangedDefault(MessageCell cell, int index) {}

    private final void onCellIndexChangedFallback(MessageCell cell, int index) {}

    private final void onCellOrderChangedDefault(MessageCell cell, int index) {}

    private final void onCellOrderChangedFallback(MessageCell cell, int index) {}

    private final void onExtendedMediaSelectedDefault(MessageCell cell, TLRPC.MessageExtendedMedia extendedMedia) {}

    private final void onExtendedMediaSelectedFallback(MessageCell cell, TLRPC.MessageExtendedMedia extendedMedia) {}

    private final void onCellScrollDefault(MessageCell cell, float x, float y) {}

    private final void onCellScrollFallback(MessageCell cell, float x, float y) {}

    private final void onCellFlingDefault(MessageCell cell, float x, float y) {}

    private final void onCellFlingFallback(MessageCell cell, float x, float y) {}

    private final void onCellTouchDownDefault(MessageCell cell, float x, float y) {}

    private final void onCellTouchDownFallback(MessageCell cell, float x, float y) {}

    private final void onCellTouchUpDefault(MessageCell cell, float x, float y) {}

    private final void onCellTouchUpFallback(MessageCell cell, float x, float y) {}

    private final void onMessageBoundDefault(MessageObject messageObject) {}

    private final void onMessageBoundFallback(MessageObject messageObject) {}

    private final void onMessagePinnedDefault(MessageObject messageObject) {}

    private final void onMessagePinnedFallback(MessageObject messageObject) {}

    private final void onKeyboardCellActionDefault(MessageCell cell, TL_keyboard.KeyboardButtonProto keyboardButton) {}

    private final void onKeyboardCellActionFallback(MessageCell cell, TL_keyboard.KeyboardButtonProto keyboardButton) {}

    private final void onKeyboardButtonSelectedDefault(MessageCell cell, TL_keyboard.KeyboardButtonProto keyboardButton) {}

    private final void onKeyboardButtonSelectedFallback(MessageCell cell, TL_keyboard.KeyboardButtonProto keyboardButton) {}

    private final void onCharacterStyleTapDefault(MessageCell cell, CharacterStyle style, boolean flag) {}

    private final void onCharacterStyleTapFallback(MessageCell cell, CharacterStyle style, boolean flag) {}

    private final void onUserAvatarTapDefault(MessageCell cell, TLRPC.User user, float x, float y) {}

    private final void onUserAvatarTapFallback(MessageCell cell, TLRPC.User user, float x, float y) {}

    private final void onChatCellTapDefault(MessageCell cell, TLRPC.Chat chat, int action, float x, float y, boolean fromTouch) {}

    private final void onChatCellTapFallback(MessageCell cell, TLRPC.Chat chat, int action, float x, float y, boolean fromTouch) {}

    private final void onUserDocumentSelectedDefault(MessageCell cell, TLRPC.User user, TLRPC.Document document, String str) {}

    private final void onUserDocumentSelectedFallback(MessageCell cell, TLRPC.User user, TLRPC.Document document, String str) {}

    private final void onObjectBoundDefault(MessageCell cell, TLObject object, boolean animated) {}

    private final void onObjectBoundFallback(MessageCell cell, TLObject object, boolean animated) {}

    private final void onLinkClickedDefault(String url) {}

    private final void onLinkClickedFallback(String url) {}

    private final void onCellPositionChangedDefault(MessageCell cell, long position) {}

    private final void onCellPositionChangedFallback(MessageCell cell, long position) {}

    private final void onMediaAttachDefault(MediaPlayback mediaPlayer) {}

    private final void onMediaAttachFallback(MediaPlayback mediaPlayer) {}

    private final void onSelectionRangeDefault(MessageCell cell, ArrayList messages, int anchor, int position, int count) {}

    private final void onSelectionRangeFallback(MessageCell cell, ArrayList messages, int anchor, int position, int count) {}

    private final void onCellScrollStartDefault(MessageCell cell, float x, float y, boolean byUser) {}

    private final void onCellScrollStartFallback(MessageCell cell, float x, float y, boolean byUser) {}

    private final void onCellImageBoundDefault(MessageCell cell, ImageReceiver imageReceiver) {}

    private final void onCellImageBoundFallback(MessageCell cell, ImageReceiver imageReceiver) {}

    private final void onInlineButtonDefault(MessageCell cell, TL_keyboard.KeyboardInlineButton button) {}

    private final void onInlineButtonFallback(MessageCell cell, TL_keyboard.KeyboardInlineButton button) {}

    private final void onMenuShownDefault(MessageCell cell, MessageMenu menu) {}

    private final void onMenuShownFallback(MessageCell cell, MessageMenu menu) {}

    private final void onCellExpandChangedDefault(MessageCell cell, boolean expanded) {}

    private final void onCellExpandChangedFallback(MessageCell cell, boolean expanded) {}

    private final void onCellStateChangedDefault(MessageCell cell, boolean expanded, boolean animated) {}

    private final void onCellStateChangedFallback(MessageCell cell, boolean expanded, boolean animated) {}

    private final void onCellHoverChangedDefault(MessageCell cell, boolean hovered, boolean focused) {}

    private final void onCellHoverChangedFallback(MessageCell cell, boolean hovered, boolean focused) {}

    private final void onCellRangeChangedDefault(MessageCell cell, int pos, int count) {}

    private final void onCellRangeChangedFallback(MessageCell cell, int pos, int count) {}

    private final void onPollAnswerTapDefault(MessageCell cell, TLRPC.PollAnswer answer, TLRPC.MessageMedia media, int resultsId) {}

    private final void onPollAnswerTapFallback(MessageCell cell, TLRPC.PollAnswer answer, TLRPC.MessageMedia media, int resultsId) {}

    private final void onReactionTapDefault(MessageCell cell, TLRPC.ReactionCount reaction, boolean flag, float x, float y) {}

    private final void onReactionTapFallback(MessageCell cell, TLRPC.ReactionCount reaction, boolean flag, float x, float y) {}

    private final void onCellButtonTapDefault(MessageCell cell, int action, float x, float y, boolean fromTouch) {}

    private final void onCellButtonTapFallback(MessageCell cell, int action, float x, float y, boolean fromTouch) {}

    private final void onBatchStartDefault() {}

    private final void onBatchStartFallback() {}

    private final void onBatchEndDefault() {}

    private final void onBatchEndFallback() {}

    private final void onScrollStartDefault() {}

    private final void onScrollStartFallback() {}

    private final void onScrollEndDefault() {}

    private final void onScrollEndFallback() {}

    private final void onRefreshDefault() {}

    private final void onRefreshFallback() {}

    private final void onReloadDefault() {}

    private final void onReloadFallback() {}

    private final void onLayoutPassDefault() {}

    private final void onLayoutPassFallback() {}

    private final void restartLaunchActivityDefault() {}

    /**
     * A null argument throws NullPointerException before any cast. A CharSequence comes back as
     * the same object; anything else goes through toString, so an Integer 42 yields the String
     * "42".
     */
    public static final CharSequence toCharSequence(Object obj) {
        Objects.requireNonNull(obj);
        return obj instanceof CharSequence ? (CharSequence) obj : obj.toString();
    }

    /**
     * The returned Calendar comes from Calendar.getInstance on every call and has no link to
     * calendarHost; the only lasting effect of the first call is creating that mode 5 instance.
     */
    public static Calendar getCalendar() {
        if (calendarHost == null) {
            calendarHost = new TypedCallbackAdapter(5);
        }
        return Calendar.getInstance();
    }

    /**
     * Reads the platform codec list directly, so valid indexes for getCodecInfo run from 0 to this
     * count minus one.
     */
    @Override
    public int getCodecCount() {
        return MediaCodecList.getCodecCount();
    }

    /**
     * Empty body: the index change is dropped and nothing in this object changes. The other empty
     * cell and scroll callbacks below behave the same way.
     */
    @Override
    public void onCellIndexChanged(MessageCell cell, int index) {

    }

    /**
     * Always false, whatever text is passed, including null.
     */
    public boolean isTextAllowed(CharSequence text) {
        return false;
    }

    @Override
    public void onCellImageBound(MessageCell view, ImageReceiver imageReceiver) {

    }

    @Override
    public void onCellStateChanged(MessageCell cell, boolean expanded, boolean animated) {

    }

    /**
     * Divides before multiplying, so the quotient is truncated first: value 7, ratio 2, offset 3
     * gives 3 * 3 = 9, not 10. A ratio of 0 throws ArithmeticException.
     */
    @Override
    public int scaleByRatio(int value, int ratio, int offset) {
        return (value / ratio) * offset;
    }

    @Override
    public void onCellSelected(MessageCell view) {

    }

    @Override
    public void onCellRecycled(MessageCell view) {

    }

    @Override
    public void onCellBound(MessageCell view) {

    }

    @Override
    public void onMediaAttach(MediaPlayback mediaPlayer) {

    }

    @Override
    public void onMessageBound(MessageObject messageObject) {

    }

    @Override
    public void onTimeUpdate(long timestampMs) {

    }

    /**
     * Every mode, including 0, takes the default path: url is opened with the cell's context.
     */
    @Override
    public void openWebPage(MessageCell view, TLRPC.WebPage webPage, String url, boolean z) {
        switch (this.mode) {
            case 0:
            default:
                UrlOpener.open(view.getContext(), url);
                break;
        }
    }

    @Override
    public void onDocumentLoaded(MessageCell cell, TLRPC.Document document, RectF rectF) {

    }

    /**
     * Returns a constant like the other boolean queries in this class; most answer false, and
     * shouldAutoPlay and canShowMessage answer true.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isDurationValid(long duration) {
        return false;
    }

    @Override
    public CharacterStyle getCharacterStyle(MessageCell view) {
        return null;
    }

    @Override
    public void onCellRemoved(MessageCell view) {

    }

    @Override
    public void onCellDetached(MessageCell view) {

    }

    @Override
    public void onMessageAction(MessageObject messageObject, String str, String str2, String str3, String str4, int first, int second) {

    }

    @Override
    public int getCryptoType(TrackFormat format) {
        // Mirrors acquireSession: 1 exactly when drm data is present, otherwise 0.
        return format.drmData != null ? 1 : 0;
    }

    @Override
    public void onInlineButton(MessageCell view, TL_keyboard.KeyboardInlineButton button) {

    }

    @Override
    public boolean canSelectMessage(MessageCell view, MessageObject messageObject) {
        return false;
    }

    @Override
    public void onPrepared() {

    }

    /**
     * Writes one output frame for each input frame it reads. Only the first two samples of each
     * input frame are used, and the output is either that pair or a single mixed sample. Both
     * buffers are advanced in place by the relative get and put calls.
     */
    @Override
    public void remixAudio(ShortBuffer input, int inChannelCount, ShortBuffer output, int outChannelCount) {
        // Rejects any output layout other than mono or stereo before touching either buffer, so a
        // bad count leaves both positions unchanged.
        if (outChannelCount != 1 && outChannelCount != 2) {
            throw new IllegalArgumentException("Output must be 2 or 1 channels");
        }
        // Caps the frame count by whichever buffer runs out first. For example, 12 input samples
        // at 6 channels and 3 output samples at 1 channel gives min(2, 3) = 2 frames. An
        // inChannelCount of 0 throws ArithmeticException here.
        int min = Math.min(input.remaining() / inChannelCount, output.remaining() / outChannelCount);
        for (int frame = 0; frame < min; frame++) {
            short left = input.get();
            short right = input.get();
            // Skips four more samples after the two that were read, so each frame consumes six
            // input samples in total. Buffer.position throws IllegalArgumentException if this step
            // would move past the input's limit.
            input.position(input.position() + 4);
            if (outChannelCount == 2) {
                output.put(left);
                output.put(right);
            } else if (outChannelCount == 1) {
                // For mono, the left and right samples are combined by SampleMath.mix into one
                // short. With outChannelCount 2, the pair is copied unchanged instead.
                output.put(SampleMath.mix(left, right));
            }
        }
    }

    @Override
    public void onMessagePinned(MessageObject messageObject) {

    }

    @Override
    public void onBatchStart() {

    }

    @Override
    public boolean onTodoToggle(MessageCell view, TLRPC.TodoItem item, boolean checked) {
        return false;
    }

    /**
     * Formats without drm data get null, meaning no session is needed. Every format with drm data
     * gets a session that has already failed, so protected content is never opened here.
     */
    @Override
    public ProtectionSession acquireSession(SessionEventDispatcher dispatcher, TrackFormat format) {
        if (format.drmData == null) {
            return null;
        }
        // Error code 6001 is carried inside the SessionException, with
        // UnsupportedProtectionException as its cause, for whoever reads the failed session.
        return new FailedSession(new SessionException(6001, new UnsupportedProtectionException()));
    }

    @Override
    public boolean isCheckable() {
        return false;
    }

    @Override
    public void onCharacterStyleTap(MessageCell cell, CharacterStyle ch, boolean z) {

    }

    @Override
    public void onExtendedMediaSelected(MessageCell cell, TLRPC.MessageExtendedMedia extendedMedia) {

    }

    @Override
    public boolean canReply(MessageCell view) {
        return false;
    }

    @Override
    public boolean canExpandCell(MessageCell view, boolean expanded) {
        return false;
    }

    @Override
    public void onUserDocumentSelected(MessageCell cell, TLRPC.User user, TLRPC.Document document, String str) {

    }

    @Override
    public boolean isVisibleInList() {
        return false;
    }

    @Override
    public void onCellAnimationStart(MessageCell cell) {

    }

    @Override
    public boolean canVotePoll(MessageCell view, TLRPC.PollAnswer answer) {
        return false;
    }

    @Override
    public void onChatCellTap(MessageCell chatCell, TLRPC.Chat chat, int action, float x, float y, boolean fromTouch) {

    }

    @Override
    public void onCellAnimationEnd(MessageCell cell) {

    }

    @Override
    public void onMenuShown(MessageCell cell, MessageMenu menu) {

    }

    @Override
    public void onCellDeselected(MessageCell cell) {

    }

    @Override
    public ChatScreen getChatScreen() {
        return null;
    }

    @Override
    public int getSpanCount() {
        return 0;
    }

    @Override
    public void onBindCell(SectionCell holder) {
    }

    @Override
    public void onAuthorChanged(String str, String str2) {

    }

    @Override
    public AnimationDelegate getAnimationDelegate() {
        return null;
    }

    @Override
    public boolean isTimestampValid(long timestamp) {
        return false;
    }

    /**
     * Reads both versions for moduleId and stores them on the result along with a selection code,
     * so the caller can see the numbers behind the choice.
     */
    @Override
    public ModuleChoice selectModule(Context context, String moduleId, ModuleVersions versions) {
        ModuleChoice choice = new ModuleChoice();
        int localVersion = versions.getLocalVersion(context, moduleId);
        choice.localVersion = localVersion;
        int remoteVersion = versions.getRemoteVersion(context, moduleId, true);
        choice.remoteVersion = remoteVersion;
        // When neither version exists, the selection is 0.
        if (localVersion == 0 && remoteVersion == 0) {
            choice.selection = 0;
        } else {
            // A remote version below the local one gives -1; anything else gives 1, ties included.
            // For example, local 5 and remote 3 give -1, local 3 and remote 5 give 1, and local 4
            // and remote 4 give 1.
            choice.selection = remoteVersion < localVersion ? -1 : 1;
        }
        return choice;
    }

    @Override
    public void onCellButtonTap(MessageCell cell, int action, float x, float y, boolean fromTouch) {

    }

    @Override
    public boolean canForward(MessageCell view) {
        return false;
    }

    /**
     * The only selection query that is not a constant; the decision is left to MessageSelection
     * for the given message.
     */
    @Override
    public boolean isMessageSelectable(MessageObject m) {
        return MessageSelection.isSelectable(m);
    }

    @Override
    public boolean canToggleTodo(MessageCell view, TLRPC.TodoItem item) {
        return false;
    }

    @Override
    public boolean canOpenUser(MessageCell view, TLRPC.User user) {
        return false;
    }

    @Override
    public void onCellMeasuredHeight(MessageCell cell) {

    }

    @Override
    public void onTracksEnded() {

    }

    /**
     * Builds a cleaner with its own reference queue and reference set, and registers one
     * CleanableReference carrying a mode 9 ModeAction. It then starts a background thread that is
     * handed the same queue and set, and returns the cleaner. The source argument is not read.
     */
    @Override
    public Object createCleaner(ComponentSource source) {
        ReferenceCleaner cleaner = new ReferenceCleaner();
        ModeAction action = new ModeAction(9);
        ReferenceQueue queue = cleaner.queue;
        Set references = cleaner.references;
        // The reference is added to the set before the worker thread starts, so the thread sees it
        // from its first pass.
        references.add(new CleanableReference(cleaner, queue, references, action));
        // The runnable shares the cleaner's queue and set directly rather than copies, so
        // references added to the cleaner later are visible to this thread.
        ModeRunnable runnable = new ModeRunnable(29, queue, references);
        Thread thread = new Thread(runnable, "MlKitCleaner");
        // A daemon thread does not keep the JVM alive, so this cleaner never blocks process exit.
        thread.setDaemon(true);
        thread.start();
        return cleaner;
    }

    @Override
    public void onBatchEnd() {

    }

    /**
     * Any argument that is not a ValueSupplier throws ClassCastException.
     */
    @Override
    public Object apply(Object obj) {
        // A null argument passes the cast and then throws NullPointerException when get is called.
        return ((com.google.android.gms.internal.play_billing.ValueSupplier) obj).get();
    }

    /**
     * MediaCodecList.getCodecInfoAt throws IllegalArgumentException for an index outside 0 to
     * getCodecCount minus one.
     */
    @Override
    public MediaCodecInfo getCodecInfo(int index) {
        return MediaCodecList.getCodecInfoAt(index);
    }

    @Override
    public void onPageChanged(final int page) {

    }

    @Override
    public void onCellPositionChanged(MessageCell cell, long duration) {

    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }

    /**
     * Returns the shared EMPTY reference for every format, including formats with drm data, so
     * pre-acquisition never holds a session.
     */
    @Override
    public SessionReference preacquireSession(SessionEventDispatcher dispatcher, TrackFormat format) {
        return SessionReference.EMPTY;
    }

    @Override
    public void onKeyboardCellAction(MessageCell view, TL_keyboard.KeyboardButtonProto keyboardButton) {

    }

    /**
     * Answers true unconditionally.
     */
    @Override
    public boolean shouldAutoPlay() {
        return true;
    }

    @Override
    public void onCellScroll(MessageCell cell, float x, float y) {

    }

    @Override
    public boolean canOpenPageBlock(MessageCell view, TL_iv.PageBlock block) {
        return false;
    }

    @Override
    public String getCellLabel(MessageCell view) {
        return null;
    }

    @Override
    public int getPositionForCell(MessageCell view) {
        return 0;
    }

    @Override
    public void onCellDragStart(MessageCell cell) {

    }

    @Override
    public void finish() {

    }

    @Override
    public void setPlayer(Looper looper, PlayerHandle playerHandle) {

    }

    @Override
    public void onCellDragEnd(MessageCell cell) {

    }

    /**
     * Mode 12 returns an executor, and every other mode returns scheduler settings, so callers get
     * a different type depending on mode. Each call builds a new object.
     */
    @Override
    public Object get() {
        switch (mode) {
            case 12:
                // A single worker thread, so tasks submitted through this executor run one at a
                // time in submission order.
                return new SafeExecutor(Executors.newSingleThreadExecutor());
            default:
                // A mode 24 instance acts as the scheduler clock; its now reads
                // System.currentTimeMillis.
                TypedCallbackAdapter clock = new TypedCallbackAdapter(24);
                HashMap delays = new HashMap();
                Set emptySet = Collections.EMPTY_SET;
                if (emptySet == null) {
                    throw new NullPointerException("Null flags");
                }
                // DEFAULT priority uses 30000 and 86400000 as the two DelaySettings values, with
                // no scheduling flags.
                DelaySettings defaultDelay = new DelaySettings(30000L, 86400000L, emptySet);
                delays.put(Priority.DEFAULT, defaultDelay);
                if (emptySet == null) {
                    throw new NullPointerException("Null flags");
                }
                // HIGHEST priority differs from DEFAULT only in its first value, 1000 instead of
                // 30000.
                DelaySettings highestDelay = new DelaySettings(1000L, 86400000L, emptySet);
                delays.put(Priority.HIGHEST, highestDelay);
                if (emptySet == null) {
                    throw new NullPointerException("Null flags");
                }
                SchedulingFlag[] idleFlags = {SchedulingFlag.DEVICE_IDLE};
                // The flag set is wrapped as unmodifiable, so neither DelaySettings nor the
                // scheduler can add or remove flags afterwards.
                Set idleFlagSet = Collections.unmodifiableSet(new HashSet(Arrays.asList(idleFlags)));
                if (idleFlagSet == null) {
                    throw new NullPointerException("Null flags");
                }
                // VERY_LOW priority uses 86400000 for both values and is the only entry that
                // carries the DEVICE_IDLE flag.
                DelaySettings veryLowDelay = new DelaySettings(86400000L, 86400000L, idleFlagSet);
                delays.put(Priority.VERY_LOW, veryLowDelay);
                // Every Priority value needs an entry in the map. If a value is added to
                // that enum without a matching put above, every call to this branch throws
                // IllegalStateException.
                if (delays.keySet().size() < Priority.values().length) {
                    throw new IllegalStateException("Not all priorities have been configured");
                }
                // The map holds exactly three entries: DEFAULT, HIGHEST and VERY_LOW.
                return new SchedulerSettings(clock, delays);
        }
    }

    @Override
    public void onSelectionRange(MessageCell cell, ArrayList messages, int anchor, int position, int count) {

    }

    @Override
    public boolean isCollapsed() {
        return false;
    }

    @Override
    public void onScrollStart() {

    }

    /**
     * Does nothing unless mode is 13.
     */
    @Override
    public void restartLaunchActivity() {
        if (mode == 13) {
            // Runs before the null check on LaunchActivity.instance, so restart preparation
            // happens even when no activity exists to rebuild.
            AppLifecycle.prepareRestart();
            LaunchActivity activity = LaunchActivity.instance;
            if (activity != null) {
                activity.rebuildUi(true);
            }
        }
    }

    @Override
    public void onCellOrderChanged(MessageCell cell, int index) {

    }

    @Override
    public void onReactionTap(MessageCell cell, TLRPC.ReactionCount reaction, boolean z, float x, float y) {

    }

    @Override
    public void onSeekMapReady(SeekIndex seekIndex) {

    }

    @Override
    public void onLinkClicked(String url) {

    }

    @Override
    public void onPollAnswerTap(MessageCell view, TLRPC.PollAnswer answer, TLRPC.MessageMedia media, int resultsId) {

    }

    @Override
    public boolean canHandleDrawer(DrawerContainer drawerLayoutContainer) {
        return false;
    }

    @Override
    public boolean isSupportedType(int type) {
        return false;
    }

    @Override
    public void onCellDragCancel(MessageCell cell) {

    }

    @Override
    public void onCellFling(MessageCell cell, float velocityX, float velocityY) {

    }

    @Override
    public void onScrollEnd() {

    }

    @Override
    public void onCellTouchDown(MessageCell cell, float x, float y) {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * True only for the exact pair "secure-playback" and "video/avc". The match is case-sensitive,
     * and capabilities is never consulted.
     */
    @Override
    public boolean isFeatureSupported(String name, String mimeType, MediaCodecInfo.CodecCapabilities capabilities) {
        return "secure-playback".equals(name) && "video/avc".equals(mimeType);
    }

    @Override
    public void onCellRangeChanged(MessageCell view, int pos, int count) {

    }

    @Override
    public void onCellDoubleTap(MessageCell cell) {

    }

    /**
     * Every id and type gets a new DiscardingSampleOutput, so extracted samples are dropped rather
     * than stored.
     */
    @Override
    public SampleOutput createTrackOutput(int id, int type) {
        return new DiscardingSampleOutput();
    }

    @Override
    public TopHeaderCell getHeaderCell() {
        return null;
    }

    /**
     * Only logs the exception at error level. Nothing is rethrown or retried.
     */
    @Override
    public void onFailure(Exception e) {
        Log.e("OptionalModuleUtils", "Failed to request modules install request", e);
    }

    @Override
    public void onScrollLimit(int start, int end, int limit, boolean reachedLimit) {

    }

    @Override
    public void onScrollProgress(int start, int end, int current, int total) {

    }

    @Override
    public void onReload() {

    }

    @Override
    public void onUserAvatarTap(MessageCell cell, TLRPC.User user, float x, float y) {

    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void onCellSingleTap(MessageCell cell) {

    }

    @Override
    public void onCellLongTap(MessageCell cell) {

    }

    @Override
    public void onCellScrollStart(MessageCell cell, float x, float y, boolean byUser) {

    }

    @Override
    public boolean canHandleAction(MessageCell view, int action) {
        return false;
    }

    @Override
    public void release() {

    }

    /**
     * Wall-clock milliseconds, so values can jump back or forward if the system time is changed.
     */
    @Override
    public long now() {
        return System.currentTimeMillis();
    }

    /**
     * Answers true for any message, including null.
     */
    @Override
    public boolean canShowMessage(MessageObject messageObject) {
        return true;
    }

    @Override
    public void onCellHoverChanged(MessageCell cell, boolean hovered, boolean focused) {

    }

    @Override
    public String getTimeLabel(long time) {
        return null;
    }

    @Override
    public void onCellLongPress(MessageCell cell) {

    }

    @Override
    public void onCellEnabled(MessageCell cell) {

    }

    /**
     * Turns a task into either its Bundle result or a checked IOException, so a failed task
     * surfaces to the caller as an I/O error.
     */
    @Override
    public Object then(Task task) throws IOException {
        if (task.isSuccessful()) {
            // A successful result that is not a Bundle throws ClassCastException here.
            return (Bundle) task.getResult();
        }
        // The error is logged only when the Rpc tag is enabled for debug output. The exception is
        // thrown either way.
        if (Log.isLoggable("Rpc", Log.DEBUG)) {
            Log.d("Rpc", "Error making request: " + task.getException());
        }
        // The task's own exception becomes the cause, and the message is fixed to
        // "SERVICE_NOT_AVAILABLE" whatever the failure was.
        throw new IOException("SERVICE_NOT_AVAILABLE", task.getException());
    }

    /**
     * Returns -1 for every source without reading it.
     */
    @Override
    public long getDurationUs(ExtractorSource source) {
        return -1L;
    }

    @Override
    public void onLayoutPass() {

    }

    /**
     * Each call returns a new UnseekableIndex built with the same fixed value, so no stream
     * handled through this sink offers seeking.
     */
    @Override
    public SeekIndex createSeekMap() {
        return new UnseekableIndex(-9223372036854775807L);
    }

    @Override
    public void onObjectBound(MessageCell cell, TLObject object, boolean animated) {

    }

    @Override
    public void onCellExpandChanged(MessageCell cell, boolean expanded) {

    }

    /**
     * No feature is ever reported as required, whatever feature or capabilities are passed.
     */
    @Override
    public boolean requiresFeature(String feature, MediaCodecInfo.CodecCapabilities capabilities) {
        return false;
    }

    @Override
    public void onCellTouchUp(MessageCell cell, float x, float y) {

    }

    @Override
    public void onCellDisabled(MessageCell cell) {

    }

    @Override
    public boolean canOpenChat(MessageCell view, TLRPC.Chat chat) {
        return false;
    }

    @Override
    public void onVolumeChanged(float volume) {

    }

    @Override
    public void onCellAttached(MessageCell view) {

    }

    @Override
    public void onKeyboardButtonSelected(MessageCell cell, TL_keyboard.KeyboardButtonProto keyboardButton) {

    }

    @Override
    public void onCellClick(MessageCell cell) {

    }

    @Override
    public boolean isFocusable() {
        return false;
    }
}

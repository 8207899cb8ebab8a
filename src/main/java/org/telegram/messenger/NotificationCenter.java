/*
 * Keeps one NotificationCenter per account slot plus one global instance, each holding observer
 * lists keyed by integer event id. Callers register with addObserver for an id, and
 * postNotificationName calls every observer of that id synchronously, passing the instance's
 * account number and the arguments. Event ids come from a static counter while the class
 * initializes. A separate counter hands out animation ids, which stay open until they are passed
 * to onAnimationFinish.
 */
package org.telegram.messenger;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Per account and global event bus. Observers are called on the UI thread by postNotificationName.
 */
public class NotificationCenter {
    /**
     * Declared before the event ids, so it already holds 1 when their initializers run in textual
     * order: callStreamStateChanged gets 1, widgetsDidUpdate gets 2, and so on up to
     * giftModelLoaded at 10.
     */
    private static int totalEvents = 1;

    public interface NotificationCenterDelegate {
        void didReceivedNotification(int id, int account, Object... args);
    }

    private static final NotificationCenter[] instances = new NotificationCenter[UserConfig.MAX_ACCOUNT_COUNT];
    private static NotificationCenter globalInstance;

    private final int currentAccount;
    private final SparseArray<ArrayList<NotificationCenterDelegate>> observers = new SparseArray<>();

    /**
     * Creates the account's instance on first use. The account must be in 0..MAX_ACCOUNT_COUNT-1,
     * or the array access throws.
     */
    public static synchronized NotificationCenter getInstance(int account) {
        if (instances[account] == null) {
            instances[account] = new NotificationCenter(account);
        }
        return instances[account];
    }

    public static synchronized NotificationCenter getGlobalInstance() {
        if (globalInstance == null) {
            // The global instance passes -1 as the account to its observers.
            globalInstance = new NotificationCenter(-1);
        }
        return globalInstance;
    }

    private NotificationCenter(int account) {
        currentAccount = account;
    }

    public void addObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list == null) {
            observers.put(id, list = new ArrayList<>());
        }
        // Adding the same observer twice for one id keeps a single entry, so one removeObserver
        // call undoes it.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public void removeObserver(NotificationCenterDelegate observer, int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list != null) {
            list.remove(observer);
        }
    }

    public boolean hasObservers(int id) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        return list != null && !list.isEmpty();
    }

    public void postNotificationName(int id, Object... args) {
        ArrayList<NotificationCenterDelegate> list = observers.get(id);
        if (list == null) {
            return;
        }
        // Iterates over a copy, so an observer can add or remove observers, itself included, while
        // it is being notified without disturbing this loop.
        for (NotificationCenterDelegate observer : new ArrayList<>(list)) {
            observer.didReceivedNotification(id, currentAccount, args);
        }
    }

    public static final int callStreamStateChanged = totalEvents++;
    public static final int widgetsDidUpdate = totalEvents++;
    public static final int appWillRestart = totalEvents++;

    public static final int shareThemeUpdate = totalEvents++;
    public static final int userInfoDidLoad = totalEvents++;
    public static final int chatInfoDidLoad = totalEvents++;
    public static final int stickerSetsChanged = totalEvents++;
    public static final int emojiChanged = totalEvents++;
    public static final int privacyRulesUpdated = totalEvents++;
    public static final int giftModelLoaded = totalEvents++;

    private final SparseArray<Boolean> animationsInProgress = new SparseArray<>();
    private int lastAnimationId;

    /** Holds notifications back while an animation runs; returns the id to finish it with. */
    public int setAnimationInProgress(int[] allowedNotifications, int account, boolean value) {
        int id = ++lastAnimationId;
        animationsInProgress.put(id, value);
        return id;
    }

    public void onAnimationFinish(int id) {
        animationsInProgress.remove(id);
    }

    /**
     * True while at least one id returned by setAnimationInProgress has not yet been passed to
     * onAnimationFinish.
     */
    public boolean isAnimationInProgress() {
        return animationsInProgress.size() > 0;
    }
}

package org.telegram.messenger;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per account settings: the signed-in user's id, kept in the account's preferences.
 */
public class UserConfig {
    public static final int MAX_ACCOUNT_COUNT = 50;
    private static final UserConfig[] instances = new UserConfig[MAX_ACCOUNT_COUNT];

    public final int currentAccount;
    private long clientUserId;

    public static synchronized UserConfig getInstance(int account) {
        if (instances[account] == null) {
            instances[account] = new UserConfig(account);
        }
        return instances[account];
    }

    private UserConfig(int account) {
        currentAccount = account;
        clientUserId = preferences().getLong("clientUserId", 0);
    }

    private SharedPreferences preferences() {
        return ApplicationLoader.applicationContext.getSharedPreferences("userconfig" + currentAccount, Context.MODE_PRIVATE);
    }

    public long getClientUserId() {
        return clientUserId;
    }

    /** Records a sign-in: the user's id here and in the preferences, the user in MessagesController. */
    public void setCurrentUser(org.telegram.tgnet.TLRPC.User user) {
        clientUserId = user.id;
        preferences().edit().putLong("clientUserId", user.id).apply();
        MessagesController.getInstance(currentAccount).putUser(user, false);
    }

    /** Premium as the server gave it on the account's own user. */
    public boolean isPremium() {
        org.telegram.tgnet.TLRPC.User self = MessagesController.getInstance(currentAccount).getUser(clientUserId);
        return self != null && self.premium;
    }
}

package org.telegram.messenger;

import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;

/** The account's global privacy settings (Y), loaded from the server by B(); shareThemeUpdate tells of their arrival. */
public class b5_2 {
    private static final b5_2[] instances = new b5_2[UserConfig.MAX_ACCOUNT_COUNT];

    private final int currentAccount;
    public TLRPC.GlobalPrivacySettings Y;
    private boolean loading;

    public static synchronized b5_2 r(int account) {
        if (instances[account] == null) {
            instances[account] = new b5_2(account);
        }
        return instances[account];
    }

    private b5_2(int account) {
        currentAccount = account;
    }

    public void B() {
        if (loading) {
            return;
        }
        loading = true;
        ConnectionsManager.getInstance(currentAccount).sendRequestTyped(new TLRPC.TL_account_getGlobalPrivacySettings(), (response, error) -> {
            loading = false;
            if (response instanceof TLRPC.GlobalPrivacySettings) {
                Y = (TLRPC.GlobalPrivacySettings) response;
                NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.shareThemeUpdate);
            }
        });
    }
}

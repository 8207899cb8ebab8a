/*
 * Fetches the account's global privacy settings from the server, keeping one request in flight at
 * a time. A successful reply is stored in globalPrivacySettings and announced with
 * shareThemeUpdate; a failed one leaves the previous settings in place.
 */
package org.telegram.messenger;

import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;

/** The account's global privacy settings, loaded from the server on request; shareThemeUpdate tells of their arrival. */
public class GlobalPrivacyController {
    private static final GlobalPrivacyController[] instances = new GlobalPrivacyController[UserConfig.MAX_ACCOUNT_COUNT];

    private final int currentAccount;
    public TLRPC.GlobalPrivacySettings globalPrivacySettings;
    /**
     * True while a request is in flight.
     */
    private boolean loading;

    public static synchronized GlobalPrivacyController getInstance(int account) {
        if (instances[account] == null) {
            instances[account] = new GlobalPrivacyController(account);
        }
        return instances[account];
    }

    private GlobalPrivacyController(int account) {
        currentAccount = account;
    }

    public void loadGlobalPrivacySettings() {
        // Calls made while a request is pending return without sending another.
        if (loading) {
            return;
        }
        loading = true;
        ConnectionsManager.getInstance(currentAccount).sendRequestTyped(new TLRPC.TL_account_getGlobalPrivacySettings(), (response, error) -> {
            // Cleared on every reply, error included, so a later call can try again.
            loading = false;
            if (response instanceof TLRPC.GlobalPrivacySettings) {
                globalPrivacySettings = (TLRPC.GlobalPrivacySettings) response;
                // Posted only on success, so observers can rely on globalPrivacySettings being
                // set.
                NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.shareThemeUpdate);
            }
        });
    }
}

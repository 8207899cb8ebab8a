package org.telegram.messenger;

import android.util.SparseArray;

import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;

/** The account's privacy rules per key (6 phone number, 7 finding by phone number), loaded from the server on first ask. */
public class PrivacyController {
    private static final PrivacyController[] instances = new PrivacyController[UserConfig.MAX_ACCOUNT_COUNT];

    private final int currentAccount;
    private final SparseArray<ArrayList<TLRPC.PrivacyRule>> rules = new SparseArray<>();
    private final SparseArray<Boolean> loading = new SparseArray<>();

    public static synchronized PrivacyController getInstance(int account) {
        if (instances[account] == null) {
            instances[account] = new PrivacyController(account);
        }
        return instances[account];
    }

    private PrivacyController(int account) {
        currentAccount = account;
    }

    /** The rules of the key, or null while they are not loaded (a load is then started). */
    public ArrayList<TLRPC.PrivacyRule> getPrivacyRules(int key) {
        ArrayList<TLRPC.PrivacyRule> list = rules.get(key);
        if (list == null && loading.get(key) == null) {
            loading.put(key, true);
            TLRPC.TL_account_getPrivacy req = new TLRPC.TL_account_getPrivacy();
            req.key = key;
            ConnectionsManager.getInstance(currentAccount).sendRequestTyped(req, (response, error) -> {
                loading.remove(key);
                if (response instanceof TLRPC.TL_account_privacyRules) {
                    rules.put(key, ((TLRPC.TL_account_privacyRules) response).rules);
                    NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.privacyRulesUpdated, key);
                }
            });
        }
        return list;
    }
}

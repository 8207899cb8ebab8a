package org.telegram.messenger;

import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Per account store of the users the app knows.
 */
public class MessagesController {
    private static final MessagesController[] instances = new MessagesController[UserConfig.MAX_ACCOUNT_COUNT];

    public final int currentAccount;
    private final ConcurrentHashMap<Long, TLRPC.User> users = new ConcurrentHashMap<>();

    public static synchronized MessagesController getInstance(int account) {
        if (instances[account] == null) {
            instances[account] = new MessagesController(account);
        }
        return instances[account];
    }

    private MessagesController(int account) {
        currentAccount = account;
    }

    public ConnectionsManager getConnectionsManager() {
        return ConnectionsManager.getInstance(currentAccount);
    }

    public TLRPC.User getUser(Long id) {
        return id == null ? null : users.get(id);
    }

    /** Stores the user; a user from the cache does not replace one already known. */
    public void putUser(TLRPC.User user, boolean fromCache) {
        if (user != null && !(fromCache && users.containsKey(user.id))) {
            users.put(user.id, user);
        }
    }

    private final ConcurrentHashMap<Long, TLRPC.Chat> chats = new ConcurrentHashMap<>();

    public TLRPC.Chat getChat(Long id) {
        return id == null ? null : chats.get(id);
    }

    public void putUsers(java.util.ArrayList<TLRPC.User> users, boolean fromCache) {
        for (TLRPC.User user : users) {
            putUser(user, fromCache);
        }
    }

    public void putChats(java.util.ArrayList<TLRPC.Chat> chats, boolean fromCache) {
        for (TLRPC.Chat chat : chats) {
            if (chat != null && !(fromCache && this.chats.containsKey(chat.id))) {
                this.chats.put(chat.id, chat);
            }
        }
    }
}

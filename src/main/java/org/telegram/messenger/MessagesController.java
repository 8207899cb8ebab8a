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
        preferences = ApplicationLoader.applicationContext.getSharedPreferences("mainconfig" + account, android.content.Context.MODE_PRIVATE);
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

    /** The host of the app's public links. */
    public String linkPrefix = "owpengram.link";
    /** The account's contact link token, and whether a request for a new one is in flight. */
    public TLRPC.TL_exportedContactToken contactToken;
    public boolean contactTokenLoading;
    /** The account's own preferences. */
    public final android.content.SharedPreferences preferences;
    private final ConcurrentHashMap<Long, TLRPC.Chat> chats = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, TLRPC.UserFull> fullUsers = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Long, TLRPC.ChatFull> fullChats = new ConcurrentHashMap<>();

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
            putChat(chat, fromCache);
        }
    }

    public void putChat(TLRPC.Chat chat, boolean fromCache) {
        if (chat != null && !(fromCache && chats.containsKey(chat.id))) {
            chats.put(chat.id, chat);
        }
    }

    public TLRPC.UserFull getUserFull(long id) {
        return fullUsers.get(id);
    }

    public TLRPC.ChatFull getChatFull(long id) {
        return fullChats.get(id);
    }

    public void putUserFull(TLRPC.UserFull userFull) {
        fullUsers.put(userFull.id, userFull);
    }

    public void putChatFull(TLRPC.ChatFull chatFull) {
        fullChats.put(chatFull.id, chatFull);
    }

    /** The peer of a dialog id (users positive, chats negated); empty when it is not known. */
    public TLRPC.InputPeer getInputPeer(long dialogId) {
        if (dialogId > 0 && getUser(dialogId) != null) {
            TLRPC.InputPeer peer = new TLRPC.TL_inputPeerUser();
            peer.user_id = dialogId;
            return peer;
        } else if (dialogId < 0 && getChat(-dialogId) != null) {
            TLRPC.InputPeer peer = new TLRPC.TL_inputPeerChat();
            peer.chat_id = -dialogId;
            return peer;
        }
        return new TLRPC.TL_inputPeerEmpty();
    }

    /** Asks the server for the user's full info; userInfoDidLoad tells of it with (user id, UserFull). */
    public void loadFullUser(TLRPC.User user, boolean force, int classGuid) {
        TLRPC.TL_users_getFullUser req = new TLRPC.TL_users_getFullUser();
        req.id = user.id;
        getConnectionsManager().sendRequestTyped(req, (response, error) -> {
            if (response instanceof TLRPC.UserFull) {
                TLRPC.UserFull userFull = (TLRPC.UserFull) response;
                FullInfoStorage.getInstance(currentAccount).saveUserFull(userFull, false);
                NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.userInfoDidLoad, user.id, userFull);
            }
        });
    }
}

package org.telegram.messenger;

import android.content.SharedPreferences;

import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

/** The account's storage of full infos: kept serialized in its own preferences and in MessagesController. */
public class yr {
    private static final yr[] instances = new yr[UserConfig.MAX_ACCOUNT_COUNT];

    private final int currentAccount;
    private final SharedPreferences storage;

    public static synchronized yr a0(int account) {
        if (instances[account] == null) {
            instances[account] = new yr(account);
        }
        return instances[account];
    }

    private yr(int account) {
        currentAccount = account;
        storage = ApplicationLoader.applicationContext.getSharedPreferences("storage" + account, 0);
    }

    /** Loads the chat's full info from the server; chatInfoDidLoad tells of it with the ChatFull. */
    public void F0(long chatId, boolean isChannel, Object unused, boolean force, boolean byChannelUsers, int classGuid) {
        TLRPC.TL_messages_getFullChat req = new TLRPC.TL_messages_getFullChat();
        req.chat_id = chatId;
        ConnectionsManager.getInstance(currentAccount).sendRequestTyped(req, (response, error) -> {
            if (response instanceof TLRPC.ChatFull) {
                TLRPC.ChatFull chatFull = (TLRPC.ChatFull) response;
                N1(chatFull, false);
                NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.chatInfoDidLoad, chatFull);
            }
        });
    }

    /** Stores the user's full info. */
    public void j2(TLRPC.UserFull userFull, boolean onlyIfExists) {
        MessagesController.getInstance(currentAccount).putUserFull(userFull);
        save("user" + userFull.id, userFull);
    }

    /** Stores the chat's full info. */
    public void N1(TLRPC.ChatFull chatFull, boolean onlyIfExists) {
        MessagesController.getInstance(currentAccount).putChatFull(chatFull);
        save("chat" + chatFull.id, chatFull);
    }

    private void save(String key, TLObject object) {
        SerializedData data = new SerializedData(object.getObjectSize());
        object.serializeToStream(data);
        storage.edit().putString(key, Utilities.bytesToHex(data.toByteArray())).apply();
        data.cleanup();
    }
}

/*
 * Keeps each account's full user and chat infos in two places: the in-memory maps of
 * MessagesController and a private preferences file as hex of their serialized bytes. loadFullChat
 * fetches a chat's full info, saves it through saveChatFull and then posts chatInfoDidLoad.
 */
package org.telegram.messenger;

import android.content.Context;
import android.content.SharedPreferences;

import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

/** The account's storage of full infos: kept serialized in its own preferences and in MessagesController. */
public class FullInfoStorage {
    private static final FullInfoStorage[] instances = new FullInfoStorage[UserConfig.MAX_ACCOUNT_COUNT];

    private final int currentAccount;
    private final SharedPreferences storage;

    public static synchronized FullInfoStorage getInstance(int account) {
        if (instances[account] == null) {
            instances[account] = new FullInfoStorage(account);
        }
        return instances[account];
    }

    private FullInfoStorage(int account) {
        currentAccount = account;
        // One preferences file per account, so accounts never share keys.
        storage = ApplicationLoader.applicationContext.getSharedPreferences("storage" + account, Context.MODE_PRIVATE);
    }

    /** Loads the chat's full info from the server; chatInfoDidLoad tells of it with the ChatFull. */
    public void loadFullChat(long chatId, boolean isChannel, Object unused, boolean force, boolean byChannelUsers, int classGuid) {
        TLRPC.TL_messages_getFullChat req = new TLRPC.TL_messages_getFullChat();
        req.chat_id = chatId;
        // A reply that is not a ChatFull, such as an error, stores nothing and posts no
        // notification.
        ConnectionsManager.getInstance(currentAccount).sendRequestTyped(req, (response, error) -> {
            if (response instanceof TLRPC.ChatFull) {
                TLRPC.ChatFull chatFull = (TLRPC.ChatFull) response;
                // Saved before the notification so observers can already read it from
                // MessagesController.
                saveChatFull(chatFull, false);
                NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.chatInfoDidLoad, chatFull);
            }
        });
    }

    /** Stores the user's full info. */
    public void saveUserFull(TLRPC.UserFull userFull, boolean onlyIfExists) {
        // Memory is updated first, then the persisted copy under "user" plus the id, replacing any
        // earlier one.
        MessagesController.getInstance(currentAccount).putUserFull(userFull);
        save("user" + userFull.id, userFull);
    }

    /** Stores the chat's full info. */
    public void saveChatFull(TLRPC.ChatFull chatFull, boolean onlyIfExists) {
        MessagesController.getInstance(currentAccount).putChatFull(chatFull);
        save("chat" + chatFull.id, chatFull);
    }

    private void save(String key, TLObject object) {
        // The buffer is sized by getObjectSize so the whole object fits.
        SerializedData data = new SerializedData(object.getObjectSize());
        object.serializeToStream(data);
        // apply() writes to disk asynchronously; the in-memory preference value is updated at
        // once.
        storage.edit().putString(key, Utilities.bytesToHex(data.toByteArray())).apply();
        // Releases the buffer once its bytes have been turned into hex.
        data.cleanup();
    }
}

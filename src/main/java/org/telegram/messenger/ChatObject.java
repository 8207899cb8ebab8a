package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

/** Helpers on chats. */
public class ChatObject {
    public static final int ACTION_CHANGE_INFO = 1;

    public static String getPublicUsername(TLRPC.Chat chat, boolean editable) {
        return chat == null || android.text.TextUtils.isEmpty(chat.username) ? null : chat.username;
    }

    /** Only the creator holds admin rights here. */
    public static boolean canUserDoAdminAction(int action, TLRPC.Chat chat) {
        return chat != null && chat.creator;
    }

    /** Whether the chat is a channel; the chats known here are all groups. */
    public static boolean isChannel(TLRPC.Chat chat) {
        return false;
    }
}

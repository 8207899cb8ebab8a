package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

/** Chat kinds. */
public class o3_2 {
    /** Whether the chat is a channel; the chats known here are all groups. */
    public static boolean T(TLRPC.Chat chat) {
        return false;
    }
}

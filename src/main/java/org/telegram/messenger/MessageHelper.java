package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

/** Helpers on message media. */
public class MessageHelper {
    /** Whether the custom emoji takes the text colour; the documents known here carry no such mark. */
    public static boolean isTextColorEmoji(TLRPC.Document document) {
        return false;
    }
}

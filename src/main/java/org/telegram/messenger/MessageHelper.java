package org.telegram.messenger;

import org.telegram.tgnet.TLRPC;

/** Helpers on message media. */
public class MessageHelper {
    /** Whether the custom emoji takes the text colour. */
    public static boolean isTextColorEmoji(TLRPC.Document document) {
        if (document != null) {
            for (Object attribute : document.attributes) {
                if (attribute instanceof TLRPC.TL_documentAttributeCustomEmoji && ((TLRPC.TL_documentAttributeCustomEmoji) attribute).text_color) {
                    return true;
                }
            }
        }
        return false;
    }
}

package org.telegram.ui.Cells;

import org.telegram.messenger.MessageObject;

/** Which messages a chat lets the user select. */
public class MessageSelection {

    /** A message can be selected once the server knows it (positive id) and unless it is a service message. */
    public static boolean isSelectable(MessageObject message) {
        return message != null && message.id > 0 && !message.isService;
    }
}

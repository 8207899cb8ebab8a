package org.telegram.utils.twidget;

import embed.WidgetHost;

import org.telegram.messenger.MessageViewRef;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.EmbedCell;
import org.telegram.ui.Components.WidgetWebView;

/**
 * One widget shown for a message: its place (account, dialog, message), its bot and its bridge.
 * The same message may be shown by several records; they share the message's storage key.
 */
public class WidgetRecord implements WidgetHost {
    public final int id;
    public final int account;
    public final long dialogId;
    public final int messageId;
    public final long botId;
    public WidgetBridge bridge;
    public EmbedCell cell;
    public MessageViewRef messageView;
    public int visibleCount;
    public int resizeState;  // 0 while the cell is not being resized
    public boolean sizeFixed;
    public TLRPC.TL_messageMediaWidget media;
    public long publicDataHash;
    public boolean cacheRead;  // the stored state and sizes were read
    public WidgetWebView webView;
    public boolean updatePending;  // an update waits for the stored sizes
    public int pendingHeight;
    public WidgetLoader loader;

    public WidgetRecord(int id, int account, long dialogId, int messageId, long botId) {
        this.id = id;
        this.account = account;
        this.dialogId = dialogId;
        this.messageId = messageId;
        this.botId = botId;
    }

    public String storageKey() {
        return account + "_" + dialogId + "_" + messageId;
    }
}

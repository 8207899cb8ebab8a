/*
 * Binds a list entry's chat as one line, "title  @username", and marks the row activated while
 * checked.
 */
package channels;

import android.content.Context;
import android.widget.TextView;

import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.ListEntry;

/** A channel's row: its title and public link; activated while picked. */
public class ChannelCell extends TextView {
    public ListEntry entry;

    public ChannelCell(Context context) {
        super(context);
    }

    public void set(ListEntry entry, boolean checked) {
        this.entry = entry;
        // Each entry bound here must hold a TLRPC.Chat, or the cast throws.
        TLRPC.Chat chat = (TLRPC.Chat) entry.object;
        setText(chat.title + "  @" + chat.username);
        setActivated(checked);
    }
}

package channels;

import android.content.Context;
import android.view.View;

/** A channel's row. */
public class ChannelCell extends View {
    public ChannelCell(Context context) {
        super(context);
    }
}

package org.telegram.ui.Cells;

import android.content.Context;
import android.widget.FrameLayout;

/** A message in a chat list. */
public class MessageCell extends FrameLayout {

    public MessageCell(Context context) {
        super(context);
    }
}

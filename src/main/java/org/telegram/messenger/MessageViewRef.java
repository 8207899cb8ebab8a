package org.telegram.messenger;

import android.view.View;

/** The view that shows a message on screen. */
public class MessageViewRef {
    public final View view;

    public MessageViewRef(View view) {
        this.view = view;
    }
}

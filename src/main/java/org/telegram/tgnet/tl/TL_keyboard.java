package org.telegram.tgnet.tl;

import org.telegram.tgnet.TLObject;

/** Holder of the bot keyboard protocol objects. */
public class TL_keyboard {

    public static abstract class KeyboardButtonProto extends TLObject {
    }

    public static abstract class KeyboardInlineButton extends TLObject {
    }
}

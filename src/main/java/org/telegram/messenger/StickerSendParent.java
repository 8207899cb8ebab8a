package org.telegram.messenger;

/** The parent object of a sticker sent from the emoji panel. */
public class StickerSendParent {
}

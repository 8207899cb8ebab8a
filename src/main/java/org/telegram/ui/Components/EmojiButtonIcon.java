package org.telegram.ui.Components;

/** The icons of the emoji button: the smile opens the emoji panel, the keyboard goes back to typing. */
public enum EmojiButtonIcon {
    SMILE,
    KEYBOARD
}

package app.cyrimex;

import org.telegram.tgnet.tl.TL_keyboard;

/** The button types a page button may have. */
public final class ButtonTypes {
    public static boolean isSupported(TL_keyboard.InlineButtonType type) {
        return type instanceof TL_keyboard.TL_inlineButtonTypeUrl || type instanceof TL_keyboard.TL_inlineButtonTypeCopy || type instanceof TL_keyboard.TL_inlineButtonTypeUserProfile;
    }
}

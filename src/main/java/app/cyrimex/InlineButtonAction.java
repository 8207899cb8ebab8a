package app.cyrimex;

import android.text.TextUtils;

import org.telegram.tgnet.tl.TL_keyboard;
import org.telegram.ui.Components.TextInputCallback;

/**
 * Turns the entered value into an inline button type and forwards it to the {@link LinkHandler}:
 * kind 0 builds a URL button, any other kind a copy button; a user id builds a profile button.
 */
public final class InlineButtonAction implements TextInputCallback, LongCallback {

    public final LinkHandler handler;
    public final int kind;
    public InlineButtonAction(LinkHandler handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public void onTextEntered(String value) {
        // For every kind, empty or null input is ignored and no button type is set.
        switch (kind) {
            case 0:
                if (!TextUtils.isEmpty(value)) {
                    TL_keyboard.TL_inlineButtonTypeUrl buttonType = new TL_keyboard.TL_inlineButtonTypeUrl();
                    buttonType.url = value;
                    handler.setButtonType(buttonType);
                }
                break;

            // Any kind other than 0 produces a copy button holding the entered text.
            default:
                if (!TextUtils.isEmpty(value)) {
                    TL_keyboard.TL_inlineButtonTypeCopy buttonType = new TL_keyboard.TL_inlineButtonTypeCopy();
                    buttonType.copy_text = value;
                    handler.setButtonType(buttonType);
                }
                break;
        }
    }

    @Override
    public void run(long user) {
        // The id is used as given, with no check.
        TL_keyboard.TL_inlineButtonTypeUserProfile buttonType = new TL_keyboard.TL_inlineButtonTypeUserProfile();
        buttonType.user_id = user;
        handler.setButtonType(buttonType);
    }
}

package app.cyrimex;

import android.text.TextUtils;

import org.telegram.tgnet.tl.TL_keyboard;
import org.telegram.ui.Components.TextInputCallback;

/**
 * Turns the entered value into an inline button type and forwards it to the {@link LinkHandler}:
 * kind 0 builds a URL button, any other kind a copy button; a user id builds a profile button.
 */
public final class InlineButtonAction implements TextInputCallback, LongCallback {

    public final LinkHandler it;
    public final int kind;
    public InlineButtonAction(LinkHandler it, int kind) {
        this.kind = kind;
        this.it = it;
    }

    @Override
    public void onTextEntered(String url) {
        // For every kind, empty or null input is ignored and no button type is set.
        switch (kind) {
            case 0:
                if (!TextUtils.isEmpty(url)) {
                    TL_keyboard.TL_inlineButtonTypeUrl obj = new TL_keyboard.TL_inlineButtonTypeUrl();
                    obj.url = url;
                    it.setButtonType(obj);
                }
                break;

            // Any kind other than 0 produces a copy button holding the entered text.
            default:
                if (!TextUtils.isEmpty(url)) {
                    TL_keyboard.TL_inlineButtonTypeCopy obj = new TL_keyboard.TL_inlineButtonTypeCopy();
                    obj.copy_text = url;
                    it.setButtonType(obj);
                }
                break;
        }
    }

    @Override
    public void run(long user) {
        // The id is used as given, with no check.
        TL_keyboard.TL_inlineButtonTypeUserProfile obj = new TL_keyboard.TL_inlineButtonTypeUserProfile();
        obj.user_id = user;
        it.setButtonType(obj);
    }
}

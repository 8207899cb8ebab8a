package org.telegram.tgnet.tl;

import org.telegram.tgnet.TLObject;

/** Holder of the bot keyboard protocol objects; the page's ones read and write as TL_iv objects do. */
public class TL_keyboard {

    public static abstract class KeyboardButtonProto extends TLObject {
    }

    public static abstract class KeyboardInlineButton extends TLObject {
    }

    /** A page button: its label, what it does and how it looks. */
    public static class PageButton extends TL_iv.Obj {
        public TL_iv.RichText text;
        public InlineButtonType type;
        public RichButtonStyle style;
    }

    public static abstract class InlineButtonType extends TL_iv.Obj {
    }

    public static class TL_inlineButtonTypeUrl extends InlineButtonType {
        public String url;
    }

    public static class TL_inlineButtonTypeCopy extends InlineButtonType {
        public String copy_text;
    }

    public static class TL_inlineButtonTypeUserProfile extends InlineButtonType {
        public long user_id;
    }

    /** A button's look: one background at most, or a link look; flags keeps any other bits. */
    public static class RichButtonStyle extends TL_iv.Obj {
        public int flags;
        public boolean bg_primary, bg_danger, bg_success, link;
    }
}

package org.telegram.tgnet.tl;

import java.util.HashMap;
import java.util.function.Supplier;

import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLObject;

/** Holder of the bot keyboard protocol objects. */
public class TL_keyboard {

    public static abstract class KeyboardButtonProto extends TLObject {
    }

    public static abstract class KeyboardInlineButton extends TLObject {
    }

    private static final HashMap<Integer, Supplier<TLObject>> kinds = new HashMap<>();
    private static final HashMap<Class<?>, Integer> ids = new HashMap<>();

    /** The object of constructor id {@code constructor}, read; null for an unknown id unless exception. */
    public static TLObject read(SerializedData stream, int constructor, boolean exception) {
        Supplier<TLObject> make = kinds.get(constructor);
        if (make == null) {
            if (exception) {
                throw new RuntimeException(String.format("can't parse magic %x in TL_keyboard", constructor));
            }
            return null;
        }
        TLObject result = make.get();
        result.readParams(stream, exception);
        return result;
    }

    /** A page button: its label, what it does and how it looks. */
    public static class PageButton extends TLObject {
        public TL_iv.RichText text;
        public InlineButtonType type;
        public RichButtonStyle style;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            text = (TL_iv.RichText) TL_iv.readObject(stream, exception);
            type = (InlineButtonType) TL_iv.readObject(stream, exception);
            style = (RichButtonStyle) TL_iv.readObject(stream, exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(ids.get(getClass()));
            TL_iv.writeObject(stream, text);
            TL_iv.writeObject(stream, type);
            TL_iv.writeObject(stream, style);
        }
    }

    public static abstract class InlineButtonType extends TLObject {
        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(ids.get(getClass()));
        }
    }

    public static class TL_inlineButtonTypeUrl extends InlineButtonType {
        public String url;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            url = stream.readString(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            super.serializeToStream(stream);
            stream.writeString(url == null ? "" : url);
        }
    }

    public static class TL_inlineButtonTypeCopy extends InlineButtonType {
        public String copy_text;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            copy_text = stream.readString(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            super.serializeToStream(stream);
            stream.writeString(copy_text == null ? "" : copy_text);
        }
    }

    public static class TL_inlineButtonTypeUserProfile extends InlineButtonType {
        public long user_id;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            user_id = stream.readInt64(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            super.serializeToStream(stream);
            stream.writeInt64(user_id);
        }
    }

    /** A button's look: flag bits, one background at most, or a link look. */
    public static class RichButtonStyle extends TLObject {
        public int flags;
        public boolean bg_primary, bg_danger, bg_success, link;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            flags = stream.readInt32(exception);
            bg_primary = (flags & 1) != 0;
            bg_danger = (flags & 2) != 0;
            bg_success = (flags & 4) != 0;
            link = (flags & 8) != 0;
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(ids.get(getClass()));
            flags = (flags & ~15) | (bg_primary ? 1 : 0) | (bg_danger ? 2 : 0) | (bg_success ? 4 : 0) | (link ? 8 : 0);
            stream.writeInt32(flags);
        }
    }

    private static void kind(int id, Class<?> cls, Supplier<TLObject> make) {
        kinds.put(id, make);
        ids.put(cls, id);
    }

    static {
        int n = 0x4b6f2100;
        kind(n + 1, PageButton.class, PageButton::new);
        kind(n + 2, TL_inlineButtonTypeUrl.class, TL_inlineButtonTypeUrl::new);
        kind(n + 3, TL_inlineButtonTypeCopy.class, TL_inlineButtonTypeCopy::new);
        kind(n + 4, TL_inlineButtonTypeUserProfile.class, TL_inlineButtonTypeUserProfile::new);
        kind(n + 5, RichButtonStyle.class, RichButtonStyle::new);
    }
}

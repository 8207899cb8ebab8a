package org.telegram.tgnet;

/**
 * Holder of the protocol objects. Each concrete type has its own constructor id and writes and
 * reads its fields; each abstract type reads any of its kinds with TLdeserialize.
 */
public class TLRPC {

    public static abstract class User extends TLObject {
        public long id;
        public String first_name;
        public String last_name;
        public String username;
        public String phone;
        public boolean bot;

        public static User TLdeserialize(SerializedData stream, int constructor, boolean exception) {
            User result = constructor == TL_user.constructor ? new TL_user() : null;
            if (result == null && exception) {
                throw new RuntimeException(String.format("can't parse magic %x in User", constructor));
            }
            if (result != null) {
                result.readParams(stream, exception);
            }
            return result;
        }
    }

    public static class TL_user extends User {
        public static final int constructor = 0x4b6f0001;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            int flags = stream.readInt32(exception);
            bot = (flags & 1) != 0;
            id = stream.readInt64(exception);
            first_name = (flags & 2) != 0 ? stream.readString(exception) : null;
            last_name = (flags & 4) != 0 ? stream.readString(exception) : null;
            username = (flags & 8) != 0 ? stream.readString(exception) : null;
            phone = (flags & 16) != 0 ? stream.readString(exception) : null;
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            int flags = (bot ? 1 : 0) | (first_name != null ? 2 : 0) | (last_name != null ? 4 : 0) | (username != null ? 8 : 0) | (phone != null ? 16 : 0);
            stream.writeInt32(flags);
            stream.writeInt64(id);
            for (String s : new String[] {first_name, last_name, username, phone}) {
                if (s != null) {
                    stream.writeString(s);
                }
            }
        }
    }

    public static abstract class Chat extends TLObject {
        public long id;
        public String title;
        public String username;

        public static Chat TLdeserialize(SerializedData stream, int constructor, boolean exception) {
            Chat result = constructor == TL_chat.constructor ? new TL_chat() : null;
            if (result == null && exception) {
                throw new RuntimeException(String.format("can't parse magic %x in Chat", constructor));
            }
            if (result != null) {
                result.readParams(stream, exception);
            }
            return result;
        }
    }

    public static class TL_chat extends Chat {
        public static final int constructor = 0x4b6f0002;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            int flags = stream.readInt32(exception);
            id = stream.readInt64(exception);
            title = stream.readString(exception);
            username = (flags & 1) != 0 ? stream.readString(exception) : null;
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(username != null ? 1 : 0);
            stream.writeInt64(id);
            stream.writeString(title == null ? "" : title);
            if (username != null) {
                stream.writeString(username);
            }
        }
    }

    public static abstract class WebPage extends TLObject {
    }

    public static abstract class Document extends TLObject {
    }

    public static abstract class PollAnswer extends TLObject {
    }

    public static abstract class MessageMedia extends TLObject {
    }

    public static abstract class ReactionCount extends TLObject {
    }

    public static abstract class MessageExtendedMedia extends TLObject {
    }

    public static abstract class TodoItem extends TLObject {
    }

    public static class TL_error extends TLObject {
        public static final int constructor = 0x4b6f0003;

        public int code;
        public String text;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            code = stream.readInt32(exception);
            text = stream.readString(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(code);
            stream.writeString(text);
        }
    }

    public static abstract class GeoPoint extends TLObject {
    }

    public static class TL_geoPointEmpty extends GeoPoint {
        public static final int constructor = 0x4b6f2200;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static abstract class StickerSet extends TLObject {
    }

    public static abstract class InputStickerSet extends TLObject {
    }

    public static abstract class StickerSetCovered extends TLObject {
    }
}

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
        public org.telegram.tgnet.tl.TL_iv.Page cached_page;
    }

    public static abstract class Document extends TLObject {
        public long id;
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

    public static class TL_boolTrue extends TLObject {
        public static final int constructor = 0x4b6f3002;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_webPage extends WebPage {
        public static final int constructor = 0x4b6f3003;

        public long id;
        public String url;
        public String title;

        public static WebPage TLdeserialize(SerializedData stream, int constructor, boolean exception) {
            if (constructor != TL_webPage.constructor) {
                if (exception) {
                    throw new RuntimeException(String.format("can't parse magic %x in WebPage", constructor));
                }
                return null;
            }
            TL_webPage result = new TL_webPage();
            result.readParams(stream, exception);
            return result;
        }

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            int flags = stream.readInt32(exception);
            id = stream.readInt64(exception);
            url = stream.readString(exception);
            title = (flags & 1) != 0 ? stream.readString(exception) : null;
            cached_page = (flags & 2) != 0 ? org.telegram.tgnet.tl.TL_iv.Page.TLdeserialize(stream, stream.readInt32(exception), exception) : null;
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32((title != null ? 1 : 0) | (cached_page != null ? 2 : 0));
            stream.writeInt64(id);
            stream.writeString(url);
            if (title != null) {
                stream.writeString(title);
            }
            if (cached_page != null) {
                cached_page.serializeToStream(stream);
            }
        }
    }

    static <T extends TLObject> void writeVector(SerializedData stream, java.util.ArrayList<T> list) {
        stream.writeInt32(SerializedData.VECTOR);
        stream.writeInt32(list.size());
        for (T item : list) {
            item.serializeToStream(stream);
        }
    }

    static int readVector(SerializedData stream, boolean exception) {
        int magic = stream.readInt32(exception);
        if (magic != SerializedData.VECTOR) {
            if (exception) {
                throw new RuntimeException(String.format("wrong Vector magic, got %x", magic));
            }
            return 0;
        }
        return stream.readInt32(exception);
    }

    /** The answer to messages.getWebPage: the page with the users and chats it names. */
    public static class TL_messages_webPage extends TLObject {
        public static final int constructor = 0x4b6f3004;

        public WebPage webpage;
        public java.util.ArrayList<Chat> chats = new java.util.ArrayList<>();
        public java.util.ArrayList<User> users = new java.util.ArrayList<>();

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            webpage = TL_webPage.TLdeserialize(stream, stream.readInt32(exception), exception);
            for (int i = readVector(stream, exception); i > 0; i--) {
                chats.add(Chat.TLdeserialize(stream, stream.readInt32(exception), exception));
            }
            for (int i = readVector(stream, exception); i > 0; i--) {
                users.add(User.TLdeserialize(stream, stream.readInt32(exception), exception));
            }
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            webpage.serializeToStream(stream);
            writeVector(stream, chats);
            writeVector(stream, users);
        }
    }

    public static class TL_messages_getWebPage extends TLObject {
        public static final int constructor = 0x4b6f3005;

        public String url;
        public int hash;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeString(url);
            stream.writeInt32(hash);
        }
    }

    /** The data of a message's widget: the chat's own JSON and the widget's public JSON. */
    public static class TL_messageMediaWidget extends MessageMedia {
        public static final int constructor = 0x4b6f3006;

        public long public_data_hash;
        public byte[] chat_data;
        public byte[] public_data;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            public_data_hash = stream.readInt64(exception);
            chat_data = stream.readByteArray(exception);
            public_data = stream.readByteArray(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt64(public_data_hash);
            stream.writeByteArray(chat_data);
            stream.writeByteArray(public_data);
        }
    }

    public static class TL_messages_getWidgetData extends TLObject {
        public static final int constructor = 0x4b6f3007;

        public long peer_id;
        public int msg_id;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt64(peer_id);
            stream.writeInt32(msg_id);
        }
    }

    public static class TL_messages_chats extends TLObject {
        public static final int constructor = 0x4b6f3008;

        public java.util.ArrayList<Chat> chats = new java.util.ArrayList<>();

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            for (int i = readVector(stream, exception); i > 0; i--) {
                chats.add(Chat.TLdeserialize(stream, stream.readInt32(exception), exception));
            }
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            writeVector(stream, chats);
        }
    }

    /** The public channels the account administers (those that hold a public link). */
    public static class TL_channels_getAdminedPublicChannels extends TLObject {
        public static final int constructor = 0x4b6f4001;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
        }
    }
}

/*
 * Defines the app's protocol objects as nested classes. Each concrete kind carries an integer
 * constructor tag, which serializeToStream writes first and which a caller reads before passing it
 * to the matching TLdeserialize. readParams then reads the remaining fields in exactly the order
 * serializeToStream writes them, and a leading flags word gates the optional fields. Lists are
 * framed by writeVector and readVector. The generic read helper applies the shared rule for
 * unknown tags: throw when exception is set, otherwise return null. Several classes override
 * neither readParams nor serializeToStream and exist only in memory.
 */
package org.telegram.tgnet;

import java.util.ArrayList;

/**
 * Holder of the protocol objects. Each concrete type has its own constructor id and writes and
 * reads its fields; each abstract type reads any of its kinds with TLdeserialize.
 */
public class TLRPC {

    /**
     * Base of users; only TL_user fills these fields from the wire.
     */
    public static abstract class User extends TLObject {
        public long id;
        public String first_name;
        public String last_name;
        public String username;
        public String phone;
        public boolean bot;
        public boolean premium;

        /**
         * The caller has already consumed the tag. An unknown tag throws when exception is set;
         * otherwise null is returned and nothing more is read.
         */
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
            // Flag bits are 1 bot, 2 first name, 4 last name, 8 username, 16 phone and 32 premium.
            // Bits 2 to 16 say which strings follow, so a flags value of 34 means a premium user
            // with only a first name.
            int flags = stream.readInt32(exception);
            bot = (flags & 1) != 0;
            premium = (flags & 32) != 0;
            // The id comes after the flags but before every optional string, matching
            // serializeToStream.
            id = stream.readInt64(exception);
            first_name = (flags & 2) != 0 ? stream.readString(exception) : null;
            last_name = (flags & 4) != 0 ? stream.readString(exception) : null;
            username = (flags & 8) != 0 ? stream.readString(exception) : null;
            phone = (flags & 16) != 0 ? stream.readString(exception) : null;
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            // Each bit is derived from its field, so a null string is simply left out and reads
            // back as null.
            int flags = (bot ? 1 : 0) | (premium ? 32 : 0) | (first_name != null ? 2 : 0) | (last_name != null ? 4 : 0) | (username != null ? 8 : 0) | (phone != null ? 16 : 0);
            stream.writeInt32(flags);
            stream.writeInt64(id);
            // The strings go out in the same order readParams reads them; changing only one side
            // misreads every later field.
            for (String s : new String[] {first_name, last_name, username, phone}) {
                if (s != null) {
                    stream.writeString(s);
                }
            }
        }
    }

    /**
     * Base of chats; TL_chat is the only kind TLdeserialize builds.
     */
    public static abstract class Chat extends TLObject {
        public long id;
        public String title;
        public String username;
        public boolean creator;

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
            // The title is always on the wire, unlike the flagged username.
            title = stream.readString(exception);
            username = (flags & 1) != 0 ? stream.readString(exception) : null;
            creator = (flags & 2) != 0;
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            // Bit 1 marks a username string after the title; bit 2 is creator and carries no data.
            stream.writeInt32((username != null ? 1 : 0) | (creator ? 2 : 0));
            stream.writeInt64(id);
            // A null title is written as an empty string, so it reads back as empty, not null.
            stream.writeString(title == null ? "" : title);
            if (username != null) {
                stream.writeString(username);
            }
        }
    }

    public static abstract class WebPage extends TLObject {
        /**
         * Filled only when bit 2 of the page's flags was set on read.
         */
        public org.telegram.tgnet.tl.TL_iv.Page cached_page;
    }

    public static abstract class Document extends TLObject {
        public long id;
        public String mime_type;
        /**
         * TL_document neither writes nor reads attributes; they are filled in memory only.
         */
        public ArrayList<TLObject> attributes = new ArrayList<>();
        /** The local file the document was uploaded from (not sent). */
        public String localPath;

        public static Document TLdeserialize(SerializedData stream, int constructor, boolean exception) {
            // Two kinds share this base, and the shared read helper handles an unknown tag.
            Document result = constructor == TL_document.constructor ? new TL_document() : constructor == TL_documentEmpty.constructor ? new TL_documentEmpty() : null;
            return read(result, stream, constructor, exception);
        }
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
            // The code is read before the text, the same order serializeToStream writes them.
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
        /**
         * Carries no fields, so nothing beyond the tag is written or read.
         */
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

        /**
         * Declared on the concrete class, but it returns the base type WebPage, which is what
         * TL_messages_webPage stores.
         */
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
            // Bit 1 marks a title and bit 2 a cached page; the url is always present.
            int flags = stream.readInt32(exception);
            id = stream.readInt64(exception);
            url = stream.readString(exception);
            title = (flags & 1) != 0 ? stream.readString(exception) : null;
            // The page's own tag is read inline and passed to its TLdeserialize, which is why
            // serializeToStream lets cached_page write that tag itself.
            cached_page = (flags & 2) != 0 ? org.telegram.tgnet.tl.TL_iv.Page.TLdeserialize(stream, stream.readInt32(exception), exception) : null;
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            // The bits are derived from the fields, so a null title or page writes nothing for
            // itself.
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
        // The framing is the VECTOR marker, the count, then each item with its own tag, which is
        // the layout both readVector methods expect.
        stream.writeInt32(SerializedData.VECTOR);
        stream.writeInt32(list.size());
        for (T item : list) {
            item.serializeToStream(stream);
        }
    }

    /**
     * Reads only the marker and the count, and the caller then reads each item. A wrong marker
     * gives 0 when exception is clear, so the caller's loop reads nothing.
     */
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

        /**
         * Null when the page tag was unknown and exception was clear.
         */
        public WebPage webpage;
        public java.util.ArrayList<Chat> chats = new java.util.ArrayList<>();
        public java.util.ArrayList<User> users = new java.util.ArrayList<>();

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            webpage = TL_webPage.TLdeserialize(stream, stream.readInt32(exception), exception);
            // Items are appended, so calling readParams twice on one object accumulates entries.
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
            // Here the page writes its own tag, which readParams reads before calling
            // TL_webPage.TLdeserialize.
            webpage.serializeToStream(stream);
            writeVector(stream, chats);
            // Chats go before users, the same order readParams reads them.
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
            // The url comes before the hash on the wire.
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
            // The hash comes first, then the two length-prefixed byte arrays in field order.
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
            // The peer id is written as 64 bits and the message id as 32 bits.
            stream.writeInt64(peer_id);
            stream.writeInt32(msg_id);
        }
    }

    public static class TL_messages_chats extends TLObject {
        public static final int constructor = 0x4b6f3008;

        public java.util.ArrayList<Chat> chats = new java.util.ArrayList<>();

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            // Reads as many chats as the vector count says, each by its tag. An unknown tag with
            // exception clear adds a null entry.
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

    // Share-link screen: backdrops, themes, tokens, full infos, privacy and stickers.

    public static <T extends TLObject> T read(T result, SerializedData stream, int constructor, boolean exception) {
        // Shared tail of the base TLdeserialize methods. The caller passes the instance chosen
        // from the tag, or null when none matched. Null with exception set throws; null otherwise
        // is returned without reading anything.
        if (result == null && exception) {
            throw new RuntimeException(String.format("can't parse magic %x", constructor));
        }
        if (result != null) {
            result.readParams(stream, exception);
        }
        return result;
    }

    public interface Reader<T> {
        /**
         * Matches the signature of every static TLdeserialize, so those methods can be passed as
         * method references.
         */
        T read(SerializedData stream, int constructor, boolean exception);
    }

    /**
     * Public counterpart that takes any List, with the same layout as the package-private
     * overload.
     */
    public static void writeVector(SerializedData stream, java.util.List<? extends TLObject> list) {
        stream.writeInt32(SerializedData.VECTOR);
        stream.writeInt32(list.size());
        for (TLObject object : list) {
            object.serializeToStream(stream);
        }
    }

    /**
     * Returns a new list, empty when the marker is wrong and exception is clear. For a count of 3
     * where the second tag is unknown, the list holds only the first item and reading stops after
     * that tag.
     */
    public static <T> java.util.ArrayList<T> readVector(SerializedData stream, Reader<T> reader, boolean exception) {
        java.util.ArrayList<T> list = new java.util.ArrayList<>();
        if (stream.readInt32(exception) != SerializedData.VECTOR) {
            if (exception) {
                throw new RuntimeException("wrong Vector magic");
            }
            return list;
        }
        int count = stream.readInt32(exception);
        for (int i = 0; i < count; i++) {
            // Each item's tag is read here and handed to the reader.
            T item = reader.read(stream, stream.readInt32(exception), exception);
            if (item == null) {
                return list;
            }
            list.add(item);
        }
        return list;
    }

    /**
     * Carries only the id and mime type; attributes and localPath stay local.
     */
    public static class TL_document extends Document {
        public static final int constructor = 0x4b6f1000;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            id = stream.readInt64(exception);
            mime_type = stream.readString(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt64(id);
            // A null mime type is sent as an empty string.
            stream.writeString(mime_type == null ? "" : mime_type);
        }
    }

    public static class TL_documentEmpty extends Document {
        public static final int constructor = 0x4b6f1001;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            // The empty kind carries just an id.
            id = stream.readInt64(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt64(id);
        }
    }

    public static abstract class ShareThemeBackdrops extends TLObject {
        public static ShareThemeBackdrops TLdeserialize(SerializedData stream, int constructor, boolean exception) {
            // Either the full list or a not-modified marker with no fields.
            ShareThemeBackdrops result = constructor == TL_shareThemeBackdrops.constructor ? new TL_shareThemeBackdrops() : constructor == TL_shareThemeBackdropsNotModified.constructor ? new TL_shareThemeBackdropsNotModified() : null;
            return read(result, stream, constructor, exception);
        }
    }

    public static class TL_shareThemeBackdrops extends ShareThemeBackdrops {
        public static final int constructor = 0x4b6f1002;
        public ArrayList<TL_shareThemeBackdropOption> backdrops = new ArrayList<>();
        public int hash;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            // The hash comes before the backdrop vector.
            hash = stream.readInt32(exception);
            // readVector returns a fresh list, which replaces the default one.
            backdrops = readVector(stream, TL_shareThemeBackdropOption::TLdeserialize, exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(hash);
            writeVector(stream, backdrops);
        }
    }

    /**
     * The not-modified answer is only its tag, so nothing is read after it.
     */
    public static class TL_shareThemeBackdropsNotModified extends ShareThemeBackdrops {
        public static final int constructor = 0x4b6f1003;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_shareThemeBackdropOption extends TLObject {
        public static final int constructor = 0x4b6f1004;
        public String name;
        public int center_color;
        public int edge_color;
        public int pattern_color;
        public int text_color;
        public int backdrop_id;

        public static TL_shareThemeBackdropOption TLdeserialize(SerializedData stream, int constructor, boolean exception) {
            return read(constructor == TL_shareThemeBackdropOption.constructor ? new TL_shareThemeBackdropOption() : null, stream, constructor, exception);
        }

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            // backdrop_id is the first field on the wire even though it is declared last; the four
            // colours follow the name as 32-bit ints.
            backdrop_id = stream.readInt32(exception);
            name = stream.readString(exception);
            center_color = stream.readInt32(exception);
            edge_color = stream.readInt32(exception);
            pattern_color = stream.readInt32(exception);
            text_color = stream.readInt32(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(backdrop_id);
            stream.writeString(name);
            stream.writeInt32(center_color);
            stream.writeInt32(edge_color);
            stream.writeInt32(pattern_color);
            stream.writeInt32(text_color);
        }
    }

    public static class TL_messages_getShareThemeBackdrops extends TLObject {
        public static final int constructor = 0x4b6f1005;
        /**
         * Sent as a single int after the tag.
         */
        public int hash;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(hash);
        }
    }

    public static abstract class PrivacyRule extends TLObject {
        public static PrivacyRule TLdeserialize(SerializedData stream, int constructor, boolean exception) {
            // Three kinds, none with fields, so each rule is just its tag.
            PrivacyRule result = constructor == TL_privacyValueAllowAll.constructor ? new TL_privacyValueAllowAll()
                    : constructor == TL_privacyValueDisallowAll.constructor ? new TL_privacyValueDisallowAll()
                    : constructor == TL_privacyValueAllowContacts.constructor ? new TL_privacyValueAllowContacts() : null;
            return read(result, stream, constructor, exception);
        }
    }

    public static class TL_privacyValueAllowAll extends PrivacyRule {
        public static final int constructor = 0x4b6f1006;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_privacyValueDisallowAll extends PrivacyRule {
        public static final int constructor = 0x4b6f1007;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_privacyValueAllowContacts extends PrivacyRule {
        public static final int constructor = 0x4b6f1008;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    /** Asks for the privacy rules of one key (6 phone number, 7 finding by phone number). */
    public static class TL_account_getPrivacy extends TLObject {
        public static final int constructor = 0x4b6f1009;
        /**
         * Written as a plain 32-bit int after the tag.
         */
        public int key;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(key);
        }
    }

    public static class TL_account_privacyRules extends TLObject {
        public static final int constructor = 0x4b6f100a;
        public ArrayList<PrivacyRule> rules = new ArrayList<>();

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            // Each element is read by PrivacyRule.TLdeserialize after its tag.
            rules = readVector(stream, PrivacyRule::TLdeserialize, exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            writeVector(stream, rules);
        }
    }

    public static class TL_exportedContactToken extends TLObject {
        public static final int constructor = 0x4b6f100b;
        public String url;
        public int expires;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            // The url comes before the expiry time.
            url = stream.readString(exception);
            expires = stream.readInt32(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeString(url);
            stream.writeInt32(expires);
        }
    }

    public static class TL_contacts_exportContactToken extends TLObject {
        public static final int constructor = 0x4b6f100c;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_exportedNoPaidMessagesToken extends TLObject {
        public static final int constructor = 0x4b6f100d;
        public String token;
        public String url;
        public int expires;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            // Only bit 1 is used, and it marks the url. The token and expiry are always present,
            // with the url between them.
            int flags = stream.readInt32(exception);
            token = stream.readString(exception);
            url = (flags & 1) != 0 ? stream.readString(exception) : null;
            expires = stream.readInt32(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            // The flags word is rebuilt from url, so bit 1 always matches whether a url is
            // written.
            stream.writeInt32(url != null ? 1 : 0);
            stream.writeString(token);
            if (url != null) {
                stream.writeString(url);
            }
            stream.writeInt32(expires);
        }
    }

    public static class TL_contacts_exportNoPaidMessagesToken extends TLObject {
        public static final int constructor = 0x4b6f100e;
        public boolean revoke;
        public boolean temporary;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            // Request flags are bit 1 revoke and bit 2 temporary; with both false, 0 is sent.
            stream.writeInt32((revoke ? 1 : 0) | (temporary ? 2 : 0));
        }
    }

    public static abstract class Reaction extends TLObject {
        public static Reaction TLdeserialize(SerializedData stream, int constructor, boolean exception) {
            // Two kinds: a custom emoji by document id, or a plain emoticon string.
            return read(constructor == TL_reactionCustomEmoji.constructor ? new TL_reactionCustomEmoji() : constructor == TL_reactionEmoji.constructor ? new TL_reactionEmoji() : null, stream, constructor, exception);
        }
    }

    public static class TL_reactionCustomEmoji extends Reaction {
        public static final int constructor = 0x4b6f100f;
        public long document_id;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            document_id = stream.readInt64(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt64(document_id);
        }
    }

    public static class TL_reactionEmoji extends Reaction {
        public static final int constructor = 0x4b6f1021;
        public String emoticon;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            emoticon = stream.readString(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeString(emoticon);
        }
    }

    public static abstract class ShareTheme extends TLObject {
        public static ShareTheme TLdeserialize(SerializedData stream, int constructor, boolean exception) {
            // Accepts four kinds, including the input gift kind used when sending.
            ShareTheme result = constructor == TL_shareThemeDefault.constructor ? new TL_shareThemeDefault()
                    : constructor == TL_shareThemeGift.constructor ? new TL_shareThemeGift()
                    : constructor == TL_shareThemeEmojiBackdrop.constructor ? new TL_shareThemeEmojiBackdrop()
                    : constructor == TL_inputShareThemeGift.constructor ? new TL_inputShareThemeGift() : null;
            return read(result, stream, constructor, exception);
        }
    }

    public static class TL_shareThemeDefault extends ShareTheme {
        public static final int constructor = 0x4b6f1010;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_shareThemeGift extends ShareTheme {
        public static final int constructor = 0x4b6f1011;
        public org.telegram.tgnet.tl.TL_stars.StarGift stargift;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            // The gift's tag is read here and passed to its TLdeserialize.
            stargift = org.telegram.tgnet.tl.TL_stars.StarGift.TLdeserialize(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stargift.serializeToStream(stream);
        }
    }

    public static class TL_shareThemeEmojiBackdrop extends ShareTheme {
        public static final int constructor = 0x4b6f1012;
        public int flags;
        public int backdrop_id;
        public ArrayList<Reaction> emojis = new ArrayList<>();

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            // Unlike the other flagged types, flags is kept as a field and written back unchanged.
            // A caller that sets backdrop_id or emojis must therefore also set bit 1 or bit 2; a
            // flags value of 3 writes both.
            flags = stream.readInt32(exception);
            if ((flags & 1) != 0) {
                backdrop_id = stream.readInt32(exception);
            }
            if ((flags & 2) != 0) {
                emojis = readVector(stream, Reaction::TLdeserialize, exception);
            }
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(flags);
            if ((flags & 1) != 0) {
                stream.writeInt32(backdrop_id);
            }
            if ((flags & 2) != 0) {
                writeVector(stream, emojis);
            }
        }
    }

    /** The theme as sent: a saved gift by reference. */
    public static class TL_inputShareThemeGift extends ShareTheme {
        public static final int constructor = 0x4b6f1013;
        public org.telegram.tgnet.tl.TL_stars.InputSavedStarGift stargift;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            // Read like TL_shareThemeGift, but into a saved gift reference.
            stargift = org.telegram.tgnet.tl.TL_stars.InputSavedStarGift.TLdeserialize(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stargift.serializeToStream(stream);
        }
    }

    public static abstract class InputPeer extends TLObject {
        /**
         * Only TL_inputPeerUser and TL_inputPeerChat read or write these fields; the self and
         * empty kinds carry no data.
         */
        public long user_id;
        public long chat_id;

        public static InputPeer TLdeserialize(SerializedData stream, int constructor, boolean exception) {
            // Four kinds, chosen by tag and read through the shared read helper.
            InputPeer result = constructor == TL_inputPeerSelf.constructor ? new TL_inputPeerSelf()
                    : constructor == TL_inputPeerEmpty.constructor ? new TL_inputPeerEmpty()
                    : constructor == TL_inputPeerUser.constructor ? new TL_inputPeerUser()
                    : constructor == TL_inputPeerChat.constructor ? new TL_inputPeerChat() : null;
            return read(result, stream, constructor, exception);
        }
    }

    public static class TL_inputPeerSelf extends InputPeer {
        public static final int constructor = 0x4b6f1014;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_inputPeerEmpty extends InputPeer {
        public static final int constructor = 0x4b6f1015;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_inputPeerUser extends InputPeer {
        public static final int constructor = 0x4b6f1016;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            // Reads only user_id, so chat_id stays 0.
            user_id = stream.readInt64(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt64(user_id);
        }
    }

    public static class TL_inputPeerChat extends InputPeer {
        public static final int constructor = 0x4b6f1017;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            // Reads only chat_id, so user_id stays 0.
            chat_id = stream.readInt64(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt64(chat_id);
        }
    }

    public static class TL_messages_setShareTheme extends TLObject {
        public static final int constructor = 0x4b6f1018;
        public InputPeer peer;
        public ShareTheme theme;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            // The peer and the theme each write their own tag, peer first.
            peer.serializeToStream(stream);
            theme.serializeToStream(stream);
        }
    }

    public static abstract class UserFull extends TLObject {
        public long id;
        public ShareTheme share_theme;
    }

    public static class TL_userFull extends UserFull {
        public static final int constructor = 0x4b6f101a;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            // Bit 1 marks a share theme after the id, and the theme's tag is read inline.
            int flags = stream.readInt32(exception);
            id = stream.readInt64(exception);
            share_theme = (flags & 1) != 0 ? ShareTheme.TLdeserialize(stream, stream.readInt32(exception), exception) : null;
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            // The flags word is derived from share_theme, so a null theme writes 0 and nothing
            // after the id.
            stream.writeInt32(share_theme != null ? 1 : 0);
            stream.writeInt64(id);
            if (share_theme != null) {
                share_theme.serializeToStream(stream);
            }
        }
    }

    public static abstract class ChatFull extends TLObject {
        public long id;
        public ShareTheme share_theme;
    }

    public static class TL_chatFull extends ChatFull {
        public static final int constructor = 0x4b6f101b;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            // Same layout as TL_userFull: flags, id, then an optional theme.
            int flags = stream.readInt32(exception);
            id = stream.readInt64(exception);
            share_theme = (flags & 1) != 0 ? ShareTheme.TLdeserialize(stream, stream.readInt32(exception), exception) : null;
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt32(share_theme != null ? 1 : 0);
            stream.writeInt64(id);
            if (share_theme != null) {
                share_theme.serializeToStream(stream);
            }
        }
    }

    public static class TL_users_getFullUser extends TLObject {
        public static final int constructor = 0x4b6f101c;
        public long id;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt64(id);
        }
    }

    public static class TL_messages_getFullChat extends TLObject {
        public static final int constructor = 0x4b6f101d;
        public long chat_id;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt64(chat_id);
        }
    }

    public static abstract class GlobalPrivacySettings extends TLObject {
        public long noncontact_peers_paid_stars;
    }

    public static class TL_globalPrivacySettings extends GlobalPrivacySettings {
        public static final int constructor = 0x4b6f101e;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            // A single 64-bit count, with no flags.
            noncontact_peers_paid_stars = stream.readInt64(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt64(noncontact_peers_paid_stars);
        }
    }

    public static class TL_account_getGlobalPrivacySettings extends TLObject {
        public static final int constructor = 0x4b6f101f;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static abstract class StickerSet extends TLObject {
        /**
         * The title lives on the base class, while short_name is declared only on TL_stickerSet,
         * which is why StickersController casts covers to that class.
         */
        public String title;
    }

    public static abstract class InputStickerSet extends TLObject {
        /**
         * The key of StickersController's byName map.
         */
        public String short_name;
    }

    public static class TL_inputStickerSetShortName extends InputStickerSet {
        public static final int constructor = 0x4b6f1020;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            // Only the short name is sent.
            stream.writeString(short_name);
        }
    }

    public static class TL_stickerPack extends TLObject {
        /**
         * Holds document ids, not documents, and has no tag or serializer of its own.
         */
        public String emoticon;
        public ArrayList<Long> documents = new ArrayList<>();
    }

    /**
     * Has no tag and no readParams or serializeToStream of its own, so instances are built and
     * filled in memory.
     */
    public static abstract class messages_StickerSet extends TLObject {
        public StickerSet set;
        public ArrayList<Document> documents = new ArrayList<>();
    }

    public static class TL_messages_stickerSet extends messages_StickerSet {
        public ArrayList<TL_stickerPack> packs = new ArrayList<>();
    }

    public static abstract class GeoPoint extends TLObject {
    }

    /**
     * Carries only its tag.
     */
    public static class TL_geoPointEmpty extends GeoPoint {
        public static final int constructor = 0x4b6f2200;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static abstract class StickerSetCovered extends TLObject {
    }

    /** The public channels the account administers (those that hold a public link). */
    public static class TL_channels_getAdminedPublicChannels extends TLObject {
        public static final int constructor = 0x4b6f4001;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_stickerSet extends StickerSet {
        public static final int constructor = 0x4b6f5000;
        public String short_name;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            // Writes the title before the short name. readParams is not overridden, so reading
            // restores neither.
            stream.writeString(title);
            stream.writeString(short_name);
        }
    }

    /** The account's installed custom emoji packs. */
    public static class TL_messages_getEmojiStickers extends TLObject {
        public static final int constructor = 0x4b6f5001;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    public static class TL_messages_allStickers extends TLObject {
        public static final int constructor = 0x4b6f5002;
        /**
         * Holds base StickerSet entries, which StickersController casts to TL_stickerSet.
         */
        public ArrayList<StickerSet> sets = new ArrayList<>();
    }

    public static class TL_messages_getStickerSet extends TLObject {
        public static final int constructor = 0x4b6f5003;
        public InputStickerSet stickerset;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            // The input set writes its own tag after this request's tag.
            stickerset.serializeToStream(stream);
        }
    }

    /** Custom emoji documents by id; answered with the ones that exist. */
    public static class TL_messages_getCustomEmojiDocuments extends TLObject {
        public static final int constructor = 0x4b6f5004;
        public ArrayList<Long> document_id = new ArrayList<>();

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            // The count is written bare, without the VECTOR marker that writeVector adds, followed
            // by each id as 64 bits.
            stream.writeInt32(document_id.size());
            for (long id : document_id) {
                stream.writeInt64(id);
            }
        }
    }

    /** Marks a custom emoji; text_color ones are drawn in the colour of the text around them. */
    public static class TL_documentAttributeCustomEmoji extends TLObject {
        public static final int constructor = 0x4b6f5006;
        /**
         * No serializer, so the flag exists only in memory.
         */
        public boolean text_color;
    }

    public static class TL_messages_customEmojiDocuments extends TLObject {
        public static final int constructor = 0x4b6f5005;
        public ArrayList<Document> documents = new ArrayList<>();
    }

    public static abstract class Photo extends TLObject {
        public long id;
        public ArrayList<PhotoSize> sizes = new ArrayList<>();
    }

    public static class TL_photo extends Photo {
        public static final int constructor = 0x4b6f6000;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            id = stream.readInt64(exception);
            // A fresh list is made, so reading replaces any earlier sizes.
            sizes = new ArrayList<>();
            // The sizes are framed by a bare count instead of the VECTOR marker.
            for (int n = stream.readInt32(exception); n > 0; n--) {
                // Each size's tag is read and discarded, and every entry is parsed as TL_photoSize
                // whatever its tag.
                stream.readInt32(exception);
                TL_photoSize size = new TL_photoSize();
                size.readParams(stream, exception);
                sizes.add(size);
            }
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt64(id);
            stream.writeInt32(sizes.size());
            for (PhotoSize size : sizes) {
                // Each size writes its own tag, which the reader skips.
                size.serializeToStream(stream);
            }
        }
    }

    public static abstract class PhotoSize extends TLObject {
        public String type;
        public int w, h;
    }

    public static class TL_photoSize extends PhotoSize {
        public static final int constructor = 0x4b6f6001;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            // The type string comes first, then width and height as 32-bit ints.
            type = stream.readString(exception);
            w = stream.readInt32(exception);
            h = stream.readInt32(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeString(type);
            stream.writeInt32(w);
            stream.writeInt32(h);
        }
    }

    public static abstract class Message extends TLObject {
        /**
         * A local path only; this class has no readParams or serializeToStream.
         */
        public String attachPath;
    }

    /** One part of a file being uploaded. */
    public static class TL_upload_saveFilePart extends TLObject {
        public static final int constructor = 0x4b6f6002;
        public long file_id;
        public int file_part;
        public byte[] bytes;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt64(file_id);
            stream.writeInt32(file_part);
            // The part bytes follow the file id and part index, length-prefixed and padded to four
            // bytes.
            stream.writeByteArray(bytes);
        }
    }

    /** Makes the uploaded parts a photo (kind 0) or a document (video 1, audio 2, file 3). */
    public static class TL_messages_uploadMedia extends TLObject {
        public static final int constructor = 0x4b6f6003;
        public long file_id;
        public int parts, kind, w, h;
        public String file_name, mime_type;

        @Override
        public void serializeToStream(SerializedData stream) {
            // The wire order is file id, parts, kind, w, h, then the file name and mime type as
            // strings.
            stream.writeInt32(constructor);
            stream.writeInt64(file_id);
            stream.writeInt32(parts);
            stream.writeInt32(kind);
            stream.writeInt32(w);
            stream.writeInt32(h);
            stream.writeString(file_name);
            stream.writeString(mime_type);
        }
    }

    public static class TL_messages_composeRichMessageWithAI extends TLObject {
        public static final int constructor = 0x4b6f6004;
        public org.telegram.tgnet.tl.TL_aicompose.InputAiComposeTone tone;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            // The tone writes its own tag.
            tone.serializeToStream(stream);
        }
    }
}

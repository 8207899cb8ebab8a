/*
 * Reads and writes star gift objects with hand-written code per class. Each abstract type's
 * TLdeserialize maps a constructor id to a new instance, or to null for an unknown id. It passes
 * that to TLRPC.read together with the stream, id and exception flag. readParams reads fields in
 * the order serializeToStream writes them after its id. Lists go through TLRPC.readVector and
 * writeVector with a per-element deserializer, and nested documents and peers through their own
 * TLdeserialize.
 */
package org.telegram.tgnet.tl;

import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

import java.util.ArrayList;

/** Holder of the stars and gifts protocol objects. */
public class TL_stars {

    public static abstract class StarGift extends TLObject {
        /**
         * Declared on the base but read and written by TL_starGiftUnique, third after id and
         * title.
         */
        public String slug;

        public static StarGift TLdeserialize(SerializedData stream, int constructor, boolean exception) {
            // Only TL_starGiftUnique's id builds an instance; any other id hands null to
            // TLRPC.read.
            return TLRPC.read(constructor == TL_starGiftUnique.constructor ? new TL_starGiftUnique() : null, stream, constructor, exception);
        }
    }

    public static class TL_starGiftUnique extends StarGift {
        public static final int constructor = 0x4b6f1030;
        public long id;
        public String title;
        public ArrayList<StarGiftAttribute> attributes = new ArrayList<>();

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            // Same order as serializeToStream: id, title, slug, attributes. The list is replaced
            // by whatever readVector returns.
            id = stream.readInt64(exception);
            title = stream.readString(exception);
            slug = stream.readString(exception);
            attributes = TLRPC.readVector(stream, StarGiftAttribute::TLdeserialize, exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt64(id);
            // A null title or slug is written as an empty string, so after a round trip it reads
            // back as "" rather than null.
            stream.writeString(title == null ? "" : title);
            stream.writeString(slug == null ? "" : slug);
            TLRPC.writeVector(stream, attributes);
        }
    }

    public static abstract class StarGiftAttribute extends TLObject {
        public static StarGiftAttribute TLdeserialize(SerializedData stream, int constructor, boolean exception) {
            return TLRPC.read(constructor == starGiftAttributeModel.constructor ? new starGiftAttributeModel() : null, stream, constructor, exception);
        }
    }

    public static class starGiftAttributeModel extends StarGiftAttribute {
        public static final int constructor = 0x4b6f1031;
        public TLRPC.Document document;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            // The document's own id is read first and picks its class.
            document = TLRPC.Document.TLdeserialize(stream, stream.readInt32(exception), exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            // document must be non-null here, or this call throws after the id has already been
            // written.
            document.serializeToStream(stream);
        }
    }

    public static abstract class InputSavedStarGift extends TLObject {
        public static InputSavedStarGift TLdeserialize(SerializedData stream, int constructor, boolean exception) {
            // Known ids are slug and chat; any other gives null to TLRPC.read.
            InputSavedStarGift result = constructor == TL_inputSavedStarGiftSlug.constructor ? new TL_inputSavedStarGiftSlug()
                    : constructor == TL_inputSavedStarGiftChat.constructor ? new TL_inputSavedStarGiftChat() : null;
            return TLRPC.read(result, stream, constructor, exception);
        }
    }

    public static class TL_inputSavedStarGiftSlug extends InputSavedStarGift {
        public static final int constructor = 0x4b6f1032;
        public String slug;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            slug = stream.readString(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeString(slug);
        }
    }

    public static class TL_inputSavedStarGiftChat extends InputSavedStarGift {
        public static final int constructor = 0x4b6f1033;
        public TLRPC.InputPeer peer;
        public long saved_id;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            peer = TLRPC.InputPeer.TLdeserialize(stream, stream.readInt32(exception), exception);
            saved_id = stream.readInt64(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            // peer must be non-null, as document is above.
            peer.serializeToStream(stream);
            stream.writeInt64(saved_id);
        }
    }

    /** Asks for the unique gifts an owner has (a user's id, a chat's negated id). */
    public static class TL_payments_getUniqueStarGifts extends TLObject {
        public static final int constructor = 0x4b6f1740;
        public long owner_id;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeInt64(owner_id);
        }
    }

    public static class TL_payments_uniqueStarGifts extends TLObject {
        public static final int constructor = 0x4b6f1741;
        public ArrayList<TL_starGiftUnique> gifts = new ArrayList<>();

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            // StarGift.TLdeserialize builds only TL_starGiftUnique, so the cast holds for any
            // instance it returns.
            gifts = TLRPC.readVector(stream, (s, c, e) -> (TL_starGiftUnique) StarGift.TLdeserialize(s, c, e), exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            TLRPC.writeVector(stream, gifts);
        }
    }
}

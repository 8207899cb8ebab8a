/*
 * Reads and writes instant page and rich message objects by reflection instead of per-class code.
 * Each Obj kind's constructor id is its position in KINDS added to 0x4b6f2001. Its body is its
 * public fields that are neither static nor final, visited in the order fields() fixes. read maps
 * an id back to a class, makes an instance and lets Obj.readParams fill it, while
 * serializeToStream writes the id and then each field. Nested objects and lists go through
 * readObject, writeObject, readVector and writeVector, with NULL standing for a null object or
 * list on both paths, so reader and writer must agree on the KINDS order and on field names. Page
 * and TL_page keep hand-written code outside this scheme.
 */
package org.telegram.tgnet.tl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

/** Holder of the instant page protocol objects. */
public class TL_iv {

    /**
     * A page object: its constructor id, then its public fields, the superclass's first, each class's
     * in name order. Objects and strings may be null; lists are vectors of objects.
     */
    public static abstract class Obj extends TLObject {
        /**
         * Fills the fields in fields() order and reads no constructor id, since read or the caller
         * has already consumed it. The field's declared type picks the reader. An int, long or
         * boolean is read directly. A String reads a presence bool, then the string only when it
         * is true. An ArrayList reads a vector, and any other type reads a nested object whose own
         * id decides its class.
         */
        @Override
        public void readParams(SerializedData stream, boolean exception) {
            try {
                for (Field field : fields(getClass())) {
                    Class<?> type = field.getType();
                    // The casts to Object make every branch a reference, so each value reaches
                    // field.set with its own boxed type.
                    field.set(this, type == int.class ? (Object) stream.readInt32(exception) : type == long.class ? (Object) stream.readInt64(exception)
                            : type == boolean.class ? (Object) stream.readBool(exception) : type == String.class ? (stream.readBool(exception) ? stream.readString(exception) : null)
                            : type == ArrayList.class ? readVector(stream, exception) : readObject(stream, exception));
                }
            } catch (IllegalAccessException e) {
                // Wrapped unchecked whatever the exception flag says.
                throw new IllegalStateException(e);
            }
        }

        /**
         * Writes the id from id(), then each field in the same fields() order readParams uses, so
         * adding or renaming a field changes the wire layout for both directions. field.get
         * returns primitives boxed, which the instanceof tests catch. A null reference matches
         * none of them and falls through to the declared-type checks, so a null String writes a
         * false flag and a null object or list writes NULL.
         */
        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(id(getClass()));
            try {
                for (Field field : fields(getClass())) {
                    Object value = field.get(this);
                    if (value instanceof Integer) {
                        stream.writeInt32((Integer) value);
                    } else if (value instanceof Long) {
                        stream.writeInt64((Long) value);
                    } else if (value instanceof Boolean) {
                        stream.writeBool((Boolean) value);
                    } else if (field.getType() == String.class) {
                        // Example: "ab" writes true and then "ab"; null writes only false.
                        stream.writeBool(value != null);
                        if (value != null) {
                            stream.writeString((String) value);
                        }
                    } else if (field.getType() == ArrayList.class) {
                        writeVector(stream, (ArrayList<?>) value);
                    } else {
                        // Any other field is taken as a TLObject, so nested Obj kinds recurse back
                        // into this method through their own serializeToStream.
                        writeObject(stream, (TLObject) value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Marker written in place of a null object or list; readObject and readVector test for it
     * before anything else.
     */
    private static final int NULL = 0x56730bcc;

    /**
     * getFields includes inherited public fields, and the filter drops static and final ones such
     * as constructor constants. Sorting by the depth of the declaring class puts superclass fields
     * first, and names then order each class's own. Example: textConcat writes RichText's text
     * before its own texts. A subclass field that hides a superclass field of the same name is a
     * separate entry, and both are written.
     */
    private static Field[] fields(Class<?> cls) {
        return Arrays.stream(cls.getFields()).filter(f -> (f.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) == 0)
                .sorted(Comparator.comparingInt((Field f) -> depth(f.getDeclaringClass())).thenComparing(Field::getName)).toArray(Field[]::new);
    }

    /**
     * Counts the class and every ancestor, so a subclass always scores one more than its
     * superclass; only this relative order is used.
     */
    private static int depth(Class<?> cls) {
        int depth = 0;
        for (; cls != null; cls = cls.getSuperclass()) {
            depth++;
        }
        return depth;
    }

    /**
     * textEmpty gets 0x4b6f2001, textPlain 0x4b6f2002 and RichMessage, the 44th entry, 0x4b6f202c.
     * Every Obj kind that is written needs a KINDS entry, since indexOf returns -1 for any other
     * class.
     */
    private static int id(Class<?> cls) {
        return 0x4b6f2001 + Arrays.asList(KINDS).indexOf(cls);
    }

    /** Reads the object of constructor id {@code constructor}; null for an unknown id unless exception. */
    public static TLObject read(SerializedData stream, int constructor, boolean exception) {
        // Reverses id(): 0x4b6f2003 gives index 2, textBold. Ids below the base or past the last
        // entry are unknown.
        int index = constructor - 0x4b6f2001;
        if (index < 0 || index >= KINDS.length) {
            if (exception) {
                throw new RuntimeException(String.format("can't parse magic %x in TL_iv", constructor));
            }
            return null;
        }
        try {
            // Needs every KINDS entry to be concrete with a public no-argument constructor; the
            // new object then reads its own fields.
            TLObject result = (TLObject) KINDS[index].getConstructor().newInstance();
            result.readParams(stream, exception);
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads one nested object, id first. NULL gives null, and the empty geo point's id gives a
     * fresh TLRPC.TL_geoPointEmpty with nothing more read. Any other id goes through read and
     * KINDS.
     */
    static TLObject readObject(SerializedData stream, boolean exception) {
        int constructor = stream.readInt32(exception);
        return constructor == NULL ? null : constructor == TLRPC.TL_geoPointEmpty.constructor ? new TLRPC.TL_geoPointEmpty() : read(stream, constructor, exception);
    }

    /**
     * Mirror of readObject: null writes only NULL, and a present object writes its own id and
     * body.
     */
    static void writeObject(SerializedData stream, TLObject object) {
        if (object == null) {
            stream.writeInt32(NULL);
        } else {
            object.serializeToStream(stream);
        }
    }

    /**
     * NULL here means a null list, and any other first value is taken as the vector header without
     * a check. A count follows, then that many objects, each possibly null. Example: VECTOR, 2, a
     * textBold, NULL yields a two-element list whose second element is null. A count of zero or
     * below gives an empty list.
     */
    static ArrayList<Object> readVector(SerializedData stream, boolean exception) {
        if (stream.readInt32(exception) == NULL) {
            return null;
        }
        ArrayList<Object> list = new ArrayList<>();
        for (int i = stream.readInt32(exception); i > 0; i--) {
            list.add(readObject(stream, exception));
        }
        return list;
    }

    /**
     * Elements must be TLObjects, and null elements become NULL. An empty list writes the header
     * and 0, which readVector turns back into an empty list, not null.
     */
    static void writeVector(SerializedData stream, ArrayList<?> list) {
        if (list == null) {
            stream.writeInt32(NULL);
            return;
        }
        stream.writeInt32(SerializedData.VECTOR);
        stream.writeInt32(list.size());
        for (Object object : list) {
            writeObject(stream, (TLObject) object);
        }
    }

    // ---- rich texts ----

    public static abstract class RichText extends Obj {
        /** The wrapped text of a style wrapper. */
        public RichText text;

        /**
         * Shares the whole KINDS table, so a known id of a non-text kind, such as a block, makes
         * the cast throw ClassCastException.
         */
        public static RichText TLdeserialize(SerializedData stream, int constructor, boolean exception) {
            return (RichText) read(stream, constructor, exception);
        }
    }

    public static class textEmpty extends RichText {
    }

    public static class textPlain extends RichText {
        public String string;

        public textPlain() {
        }

        public textPlain(String string) {
            this.string = string;
        }
    }

    public static class textBold extends RichText {
    }

    public static class textItalic extends RichText {
    }

    public static class textUnderline extends RichText {
    }

    public static class textStrike extends RichText {
    }

    public static class textFixed extends RichText {
    }

    public static class textUrl extends RichText {
        public String url;
    }

    public static class textConcat extends RichText {
        public ArrayList<RichText> texts = new ArrayList<>();
    }

    public static class textCustomEmoji extends RichText {
        public long document_id;
        public String alt;
    }

    /** An inline button in text: its label (text), style and what it does. */
    public static class textButton extends RichText {
        /**
         * Wire order after the inherited text is style, then type, by name.
         */
        public TL_keyboard.RichButtonStyle style;
        public TL_keyboard.InlineButtonType type;
    }

    /** An inline formula. */
    public static class textMath extends RichText {
        public String source;
    }

    public static class PageCaption extends Obj {
        public RichText text;
        public RichText credit;
    }

    // ---- blocks ----

    public static abstract class PageBlock extends Obj {
        /**
         * Every block kind carries these two first on the wire, caption before text, even a
         * divider that leaves both null.
         */
        public RichText text;
        public PageCaption caption;

        public static PageBlock TLdeserialize(SerializedData stream, int constructor, boolean exception) {
            return (PageBlock) read(stream, constructor, exception);
        }
    }

    public static class pageBlockParagraph extends PageBlock {
    }

    public static class pageBlockDivider extends PageBlock {
    }

    public static class pageBlockBlockquote extends PageBlock {
        /**
         * A second caption beside PageBlock's PageCaption one. Both are read and written: the
         * inherited caption, then text, then this RichText.
         */
        public RichText caption;
    }

    public static class pageBlockPullquote extends PageBlock {
        public RichText caption;
    }

    public static class pageBlockBlockquoteBlocks extends PageBlock {
        public ArrayList<PageBlock> blocks = new ArrayList<>();
        public RichText caption;
    }

    public static class pageBlockPreformatted extends PageBlock {
        public String language;
    }

    public static class pageBlockMath extends PageBlock {
        public String source;
    }

    public static class pageBlockMap extends PageBlock {
        /**
         * Comes back through readObject, so it is null, an empty geo point or a KINDS object.
         */
        public TLRPC.GeoPoint geo;
        public int zoom;
    }

    public static class pageBlockTable extends PageBlock {
        public RichText title;
        public ArrayList<pageTableRow> rows = new ArrayList<>();
    }

    public static class pageTableRow extends Obj {
        public ArrayList<pageTableCell> cells = new ArrayList<>();
    }

    public static class pageTableCell extends Obj {
        /**
         * Fields of one class sort by name, so the wire order is align_center, align_right,
         * colspan, header, rowspan, text, valign_bottom, valign_middle.
         */
        public boolean header, align_center, align_right, valign_middle, valign_bottom;
        public RichText text;
        public int colspan, rowspan;
    }

    public static class pageBlockButtonRow extends PageBlock {
        /**
         * PageButton is listed in KINDS, so keyboard buttons nest here with ids from the same
         * table.
         */
        public ArrayList<TL_keyboard.PageButton> buttons = new ArrayList<>();
    }

    public static class pageBlockCollage extends PageBlock {
        public ArrayList<PageBlock> items = new ArrayList<>();
    }

    public static class pageBlockSlideshow extends PageBlock {
        public ArrayList<PageBlock> items = new ArrayList<>();
    }

    public static class pageBlockDetails extends PageBlock {
        public boolean open;
        public RichText title;
        public ArrayList<PageBlock> blocks = new ArrayList<>();
    }

    public static abstract class PageListItem extends Obj {
    }

    public static class TL_pageListItemText extends PageListItem {
        public RichText text;
    }

    public static class TL_pageListItemBlocks extends PageListItem {
        public ArrayList<PageBlock> blocks = new ArrayList<>();
    }

    public static abstract class PageListOrderedItem extends Obj {
    }

    public static class TL_pageListOrderedItemText extends PageListOrderedItem {
        public RichText text;
    }

    public static class TL_pageListOrderedItemBlocks extends PageListOrderedItem {
        public ArrayList<PageBlock> blocks = new ArrayList<>();
    }

    public static class pageBlockList extends PageBlock {
        public ArrayList<PageListItem> items = new ArrayList<>();
    }

    public static class pageBlockOrderedList extends PageBlock {
        public ArrayList<PageListOrderedItem> items = new ArrayList<>();
    }

    public static class pageBlockPhoto extends PageBlock {
        /**
         * Written after the inherited caption and text: photo_id, then spoiler.
         */
        public long photo_id;
        public boolean spoiler;
    }

    public static class pageBlockVideo extends PageBlock {
        public long video_id;
        public boolean spoiler;
    }

    public static class pageBlockAudio extends PageBlock {
        public long audio_id;
    }

    public static class pageBlockDocument extends PageBlock {
        public long document_id;
    }

    /** A composed message: its blocks. */
    public static class RichMessage extends Obj {
        public ArrayList<PageBlock> blocks = new ArrayList<>();
    }

    /** The kinds in constructor id order, from 0x4b6f2001. */
    private static final Class<?>[] KINDS = {textEmpty.class, textPlain.class, textBold.class, textItalic.class, textUnderline.class, textStrike.class,
            textFixed.class, textUrl.class, textConcat.class, textCustomEmoji.class, textButton.class, textMath.class, PageCaption.class,
            pageBlockParagraph.class, pageBlockDivider.class, pageBlockBlockquote.class, pageBlockPullquote.class, pageBlockBlockquoteBlocks.class,
            pageBlockPreformatted.class, pageBlockMath.class, pageBlockMap.class, pageBlockTable.class, pageTableRow.class, pageTableCell.class,
            pageBlockButtonRow.class, pageBlockCollage.class, pageBlockSlideshow.class, pageBlockDetails.class, TL_pageListItemText.class,
            TL_pageListItemBlocks.class, TL_pageListOrderedItemText.class, TL_pageListOrderedItemBlocks.class, pageBlockList.class,
            pageBlockOrderedList.class, TL_keyboard.PageButton.class, TL_keyboard.TL_inlineButtonTypeUrl.class, TL_keyboard.TL_inlineButtonTypeCopy.class,
            TL_keyboard.TL_inlineButtonTypeUserProfile.class, TL_keyboard.RichButtonStyle.class,
            pageBlockPhoto.class, pageBlockVideo.class, pageBlockAudio.class, pageBlockDocument.class, RichMessage.class};

    public static abstract class Page extends TLObject {
        /**
         * Only TL_page's id builds an object. Any other id returns null, or throws when exception
         * is set, without reading further.
         */
        public static Page TLdeserialize(SerializedData stream, int constructor, boolean exception) {
            Page result = constructor == TL_page.constructor ? new TL_page() : null;
            if (result == null && exception) {
                throw new RuntimeException(String.format("can't parse magic %x in Page", constructor));
            }
            if (result != null) {
                result.readParams(stream, exception);
            }
            return result;
        }
    }

    /** An instant view page of a web page. */
    public static class TL_page extends Page {
        public static final int constructor = 0x4b6f3009;

        public String url;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            // Unlike Obj strings, the url carries no presence flag.
            url = stream.readString(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeString(url);
        }
    }
}

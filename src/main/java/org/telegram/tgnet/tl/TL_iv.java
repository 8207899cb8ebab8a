package org.telegram.tgnet.tl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Supplier;

import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

/** Holder of the instant page protocol objects. */
public class TL_iv {

    public static abstract class PageBlock extends TLObject {
        public RichText text;
        public PageCaption caption;

        public static PageBlock TLdeserialize(SerializedData stream, int constructor, boolean exception) {
            return (PageBlock) read(stream, constructor, exception);
        }

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            text = (RichText) readObject(stream, exception);
            caption = (PageCaption) readObject(stream, exception);
            readFields(stream, exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(id(this));
            writeObject(stream, text);
            writeObject(stream, caption);
            writeFields(stream);
        }

        /** A kind's own fields, after the text and the caption. */
        void readFields(SerializedData stream, boolean exception) {
        }

        void writeFields(SerializedData stream) {
        }
    }

    // ---- protocol plumbing: a constructor id per type, objects that may be null, vectors ----

    private static final int NULL = 0x56730bcc;
    private static final HashMap<Integer, Supplier<TLObject>> kinds = new HashMap<>();
    private static final HashMap<Class<?>, Integer> ids = new HashMap<>();

    private static void kind(int id, Class<?> cls, Supplier<TLObject> make) {
        kinds.put(id, make);
        ids.put(cls, id);
    }

    static int id(TLObject object) {
        return ids.get(object.getClass());
    }

    /** Reads the object of constructor id {@code constructor}; null for an unknown id unless exception. */
    public static TLObject read(SerializedData stream, int constructor, boolean exception) {
        Supplier<TLObject> make = kinds.get(constructor);
        if (make == null) {
            if (exception) {
                throw new RuntimeException(String.format("can't parse magic %x in TL_iv", constructor));
            }
            return null;
        }
        TLObject result = make.get();
        result.readParams(stream, exception);
        return result;
    }

    static TLObject readObject(SerializedData stream, boolean exception) {
        int constructor = stream.readInt32(exception);
        if (constructor == NULL) {
            return null;
        }
        if (constructor == TLRPC.TL_geoPointEmpty.constructor) {
            return new TLRPC.TL_geoPointEmpty();
        }
        TLObject result = read(stream, constructor, exception);
        return result != null ? result : TL_keyboard.read(stream, constructor, exception);
    }

    static void writeObject(SerializedData stream, TLObject object) {
        if (object == null) {
            stream.writeInt32(NULL);
        } else {
            object.serializeToStream(stream);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> ArrayList<T> readVector(SerializedData stream, boolean exception) {
        int magic = stream.readInt32(exception);
        if (magic == NULL) {
            return null;
        }
        int count = stream.readInt32(exception);
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add((T) readObject(stream, exception));
        }
        return list;
    }

    static void writeVector(SerializedData stream, ArrayList<? extends TLObject> list) {
        if (list == null) {
            stream.writeInt32(NULL);
            return;
        }
        stream.writeInt32(SerializedData.VECTOR);
        stream.writeInt32(list.size());
        for (TLObject object : list) {
            writeObject(stream, object);
        }
    }

    static String readString(SerializedData stream, boolean exception) {
        return stream.readBool(exception) ? stream.readString(exception) : null;
    }

    static void writeString(SerializedData stream, String s) {
        stream.writeBool(s != null);
        if (s != null) {
            stream.writeString(s);
        }
    }

    // ---- rich texts ----

    public static abstract class RichText extends TLObject {
        /** The wrapped text of a style wrapper. */
        public RichText text;

        public static RichText TLdeserialize(SerializedData stream, int constructor, boolean exception) {
            return (RichText) read(stream, constructor, exception);
        }

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            text = (RichText) readObject(stream, exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(id(this));
            writeObject(stream, text);
        }
    }

    public static class textEmpty extends RichText {
        @Override
        public void readParams(SerializedData stream, boolean exception) {
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(id(this));
        }
    }

    public static class textPlain extends RichText {
        public String string;

        public textPlain() {
        }

        public textPlain(String string) {
            this.string = string;
        }

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            string = stream.readString(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(id(this));
            stream.writeString(string == null ? "" : string);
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

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            super.readParams(stream, exception);
            url = readString(stream, exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            super.serializeToStream(stream);
            writeString(stream, url);
        }
    }

    public static class textConcat extends RichText {
        public ArrayList<RichText> texts = new ArrayList<>();

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            texts = readVector(stream, exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(id(this));
            writeVector(stream, texts);
        }
    }

    public static class textCustomEmoji extends RichText {
        public long document_id;
        public String alt;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            document_id = stream.readInt64(exception);
            alt = readString(stream, exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(id(this));
            stream.writeInt64(document_id);
            writeString(stream, alt);
        }
    }

    /** An inline button in text: its label, style and what it does. */
    public static class textButton extends RichText {
        public TL_keyboard.RichButtonStyle style;
        public TL_keyboard.InlineButtonType type;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            super.readParams(stream, exception);
            style = (TL_keyboard.RichButtonStyle) readObject(stream, exception);
            type = (TL_keyboard.InlineButtonType) readObject(stream, exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            super.serializeToStream(stream);
            writeObject(stream, style);
            writeObject(stream, type);
        }
    }

    /** An inline formula: its source. */
    public static class textMath extends RichText {
        public String source;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            source = stream.readString(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(id(this));
            stream.writeString(source == null ? "" : source);
        }
    }

    public static class PageCaption extends TLObject {
        public RichText text;
        public RichText credit;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            text = (RichText) readObject(stream, exception);
            credit = (RichText) readObject(stream, exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(id(this));
            writeObject(stream, text);
            writeObject(stream, credit);
        }
    }

    // ---- blocks ----

    public static class pageBlockParagraph extends PageBlock {
    }

    public static class pageBlockDivider extends PageBlock {
    }

    public static class pageBlockBlockquote extends PageBlock {
        public RichText caption;

        @Override
        void readFields(SerializedData stream, boolean exception) {
            caption = (RichText) readObject(stream, exception);
        }

        @Override
        void writeFields(SerializedData stream) {
            writeObject(stream, caption);
        }
    }

    public static class pageBlockPullquote extends PageBlock {
        public RichText caption;

        @Override
        void readFields(SerializedData stream, boolean exception) {
            caption = (RichText) readObject(stream, exception);
        }

        @Override
        void writeFields(SerializedData stream) {
            writeObject(stream, caption);
        }
    }

    public static class pageBlockBlockquoteBlocks extends PageBlock {
        public ArrayList<PageBlock> blocks = new ArrayList<>();
        public RichText caption;

        @Override
        void readFields(SerializedData stream, boolean exception) {
            blocks = readVector(stream, exception);
            caption = (RichText) readObject(stream, exception);
        }

        @Override
        void writeFields(SerializedData stream) {
            writeVector(stream, blocks);
            writeObject(stream, caption);
        }
    }

    public static class pageBlockPreformatted extends PageBlock {
        public String language;

        @Override
        void readFields(SerializedData stream, boolean exception) {
            language = readString(stream, exception);
        }

        @Override
        void writeFields(SerializedData stream) {
            writeString(stream, language);
        }
    }

    public static class pageBlockMath extends PageBlock {
        public String source;

        @Override
        void readFields(SerializedData stream, boolean exception) {
            source = readString(stream, exception);
        }

        @Override
        void writeFields(SerializedData stream) {
            writeString(stream, source);
        }
    }

    public static class pageBlockMap extends PageBlock {
        public TLRPC.GeoPoint geo;
        public int zoom;

        @Override
        void readFields(SerializedData stream, boolean exception) {
            geo = (TLRPC.GeoPoint) readObject(stream, exception);
            zoom = stream.readInt32(exception);
        }

        @Override
        void writeFields(SerializedData stream) {
            writeObject(stream, geo);
            stream.writeInt32(zoom);
        }
    }

    public static class pageBlockTable extends PageBlock {
        public RichText title;
        public ArrayList<pageTableRow> rows = new ArrayList<>();

        @Override
        void readFields(SerializedData stream, boolean exception) {
            title = (RichText) readObject(stream, exception);
            rows = readVector(stream, exception);
        }

        @Override
        void writeFields(SerializedData stream) {
            writeObject(stream, title);
            writeVector(stream, rows);
        }
    }

    public static class pageTableRow extends TLObject {
        public ArrayList<pageTableCell> cells = new ArrayList<>();

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            cells = readVector(stream, exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(id(this));
            writeVector(stream, cells);
        }
    }

    public static class pageTableCell extends TLObject {
        public boolean header, align_center, align_right, valign_middle, valign_bottom;
        public RichText text;
        public int colspan, rowspan;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            int flags = stream.readInt32(exception);
            header = (flags & 1) != 0;
            align_center = (flags & 8) != 0;
            align_right = (flags & 16) != 0;
            valign_middle = (flags & 32) != 0;
            valign_bottom = (flags & 64) != 0;
            text = (RichText) readObject(stream, exception);
            colspan = stream.readInt32(exception);
            rowspan = stream.readInt32(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(id(this));
            stream.writeInt32((header ? 1 : 0) | (align_center ? 8 : 0) | (align_right ? 16 : 0) | (valign_middle ? 32 : 0) | (valign_bottom ? 64 : 0));
            writeObject(stream, text);
            stream.writeInt32(colspan);
            stream.writeInt32(rowspan);
        }
    }

    public static class pageBlockButtonRow extends PageBlock {
        public ArrayList<TL_keyboard.PageButton> buttons = new ArrayList<>();

        @Override
        void readFields(SerializedData stream, boolean exception) {
            buttons = readVector(stream, exception);
        }

        @Override
        void writeFields(SerializedData stream) {
            writeVector(stream, buttons);
        }
    }

    public static class pageBlockCollage extends PageBlock {
        public ArrayList<PageBlock> items = new ArrayList<>();

        @Override
        void readFields(SerializedData stream, boolean exception) {
            items = readVector(stream, exception);
        }

        @Override
        void writeFields(SerializedData stream) {
            writeVector(stream, items);
        }
    }

    public static class pageBlockSlideshow extends PageBlock {
        public ArrayList<PageBlock> items = new ArrayList<>();

        @Override
        void readFields(SerializedData stream, boolean exception) {
            items = readVector(stream, exception);
        }

        @Override
        void writeFields(SerializedData stream) {
            writeVector(stream, items);
        }
    }

    public static class pageBlockDetails extends PageBlock {
        public boolean open;
        public RichText title;
        public ArrayList<PageBlock> blocks = new ArrayList<>();

        @Override
        void readFields(SerializedData stream, boolean exception) {
            open = stream.readBool(exception);
            title = (RichText) readObject(stream, exception);
            blocks = readVector(stream, exception);
        }

        @Override
        void writeFields(SerializedData stream) {
            stream.writeBool(open);
            writeObject(stream, title);
            writeVector(stream, blocks);
        }
    }

    public static abstract class PageListItem extends TLObject {
    }

    public static class TL_pageListItemText extends PageListItem {
        public RichText text;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            text = (RichText) readObject(stream, exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(id(this));
            writeObject(stream, text);
        }
    }

    public static class TL_pageListItemBlocks extends PageListItem {
        public ArrayList<PageBlock> blocks = new ArrayList<>();

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            blocks = readVector(stream, exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(id(this));
            writeVector(stream, blocks);
        }
    }

    public static abstract class PageListOrderedItem extends TLObject {
    }

    public static class TL_pageListOrderedItemText extends PageListOrderedItem {
        public RichText text;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            text = (RichText) readObject(stream, exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(id(this));
            writeObject(stream, text);
        }
    }

    public static class TL_pageListOrderedItemBlocks extends PageListOrderedItem {
        public ArrayList<PageBlock> blocks = new ArrayList<>();

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            blocks = readVector(stream, exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(id(this));
            writeVector(stream, blocks);
        }
    }

    public static class pageBlockList extends PageBlock {
        public ArrayList<PageListItem> items = new ArrayList<>();

        @Override
        void readFields(SerializedData stream, boolean exception) {
            items = readVector(stream, exception);
        }

        @Override
        void writeFields(SerializedData stream) {
            writeVector(stream, items);
        }
    }

    public static class pageBlockOrderedList extends PageBlock {
        public ArrayList<PageListOrderedItem> items = new ArrayList<>();

        @Override
        void readFields(SerializedData stream, boolean exception) {
            items = readVector(stream, exception);
        }

        @Override
        void writeFields(SerializedData stream) {
            writeVector(stream, items);
        }
    }

    static {
        int n = 0x4b6f2000;
        kind(n + 1, textEmpty.class, textEmpty::new);
        kind(n + 2, textPlain.class, textPlain::new);
        kind(n + 3, textBold.class, textBold::new);
        kind(n + 4, textItalic.class, textItalic::new);
        kind(n + 5, textUnderline.class, textUnderline::new);
        kind(n + 6, textStrike.class, textStrike::new);
        kind(n + 7, textFixed.class, textFixed::new);
        kind(n + 8, textUrl.class, textUrl::new);
        kind(n + 9, textConcat.class, textConcat::new);
        kind(n + 10, textCustomEmoji.class, textCustomEmoji::new);
        kind(n + 11, textButton.class, textButton::new);
        kind(n + 12, textMath.class, textMath::new);
        kind(n + 13, PageCaption.class, PageCaption::new);
        kind(n + 14, pageBlockParagraph.class, pageBlockParagraph::new);
        kind(n + 15, pageBlockDivider.class, pageBlockDivider::new);
        kind(n + 16, pageBlockBlockquote.class, pageBlockBlockquote::new);
        kind(n + 17, pageBlockPullquote.class, pageBlockPullquote::new);
        kind(n + 18, pageBlockBlockquoteBlocks.class, pageBlockBlockquoteBlocks::new);
        kind(n + 19, pageBlockPreformatted.class, pageBlockPreformatted::new);
        kind(n + 20, pageBlockMath.class, pageBlockMath::new);
        kind(n + 21, pageBlockMap.class, pageBlockMap::new);
        kind(n + 22, pageBlockTable.class, pageBlockTable::new);
        kind(n + 23, pageTableRow.class, pageTableRow::new);
        kind(n + 24, pageTableCell.class, pageTableCell::new);
        kind(n + 25, pageBlockButtonRow.class, pageBlockButtonRow::new);
        kind(n + 26, pageBlockCollage.class, pageBlockCollage::new);
        kind(n + 27, pageBlockSlideshow.class, pageBlockSlideshow::new);
        kind(n + 28, pageBlockDetails.class, pageBlockDetails::new);
        kind(n + 29, TL_pageListItemText.class, TL_pageListItemText::new);
        kind(n + 30, TL_pageListItemBlocks.class, TL_pageListItemBlocks::new);
        kind(n + 31, TL_pageListOrderedItemText.class, TL_pageListOrderedItemText::new);
        kind(n + 32, TL_pageListOrderedItemBlocks.class, TL_pageListOrderedItemBlocks::new);
        kind(n + 33, pageBlockList.class, pageBlockList::new);
        kind(n + 34, pageBlockOrderedList.class, pageBlockOrderedList::new);
    }
}

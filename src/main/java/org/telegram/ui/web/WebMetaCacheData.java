/*
 * Reads and writes webmetacache.dat in TL form: the constructor, the vector marker, a count, and
 * then url, title and time for each entry. readParams appends to entries, and serializeToStream
 * writes them in list order.
 */
package org.telegram.ui.web;

import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLObject;

import java.util.ArrayList;

/** The content of webmetacache.dat: its constructor, then a vector of (url, title, time). */
public class WebMetaCacheData extends TLObject {
    public static final int constructor = 0x4b6f3001;

    public final ArrayList<WebMetaEntry> entries = new ArrayList<>();

    @Override
    public void readParams(SerializedData stream, boolean exception) {
        // || stops at the first mismatch, so a wrong constructor skips reading the vector marker.
        // Without exceptions, a bad header leaves entries empty.
        if (stream.readInt32(exception) != constructor || stream.readInt32(exception) != SerializedData.VECTOR) {
            if (exception) {
                throw new RuntimeException("not a web meta cache");
            }
            return;
        }
        // A count of zero adds no entries.
        int count = stream.readInt32(exception);
        for (int i = 0; i < count; i++) {
            entries.add(new WebMetaEntry(stream.readString(exception), stream.readString(exception), stream.readInt64(exception)));
        }
    }

    @Override
    public void serializeToStream(SerializedData stream) {
        // The fields must be written in the same order that readParams reads them.
        stream.writeInt32(constructor);
        stream.writeInt32(SerializedData.VECTOR);
        stream.writeInt32(entries.size());
        for (WebMetaEntry entry : entries) {
            stream.writeString(entry.url);
            stream.writeString(entry.title);
            stream.writeInt64(entry.time);
        }
    }
}

package org.telegram.tgnet;

/**
 * A protocol object: its constructor id, then its fields, written and read little-endian.
 */
public class TLObject {

    public void readParams(SerializedData stream, boolean exception) {
    }

    public void serializeToStream(SerializedData stream) {
    }

    public int getObjectSize() {
        SerializedData data = new SerializedData();
        serializeToStream(data);
        return data.length();
    }
}

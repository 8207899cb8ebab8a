package org.telegram.tgnet.tl;

import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLObject;

/** Holder of the instant page protocol objects. */
public class TL_iv {

    public static abstract class PageBlock extends TLObject {
    }

    public static abstract class Page extends TLObject {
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
            url = stream.readString(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeString(url);
        }
    }
}

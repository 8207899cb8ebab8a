package org.telegram.tgnet.tl;

import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLObject;

import java.util.ArrayList;

/** Holder of the account protocol objects. */
public class TL_account {

    /** Adds (delete=false) or removes a site from the browser settings' exceptions. */
    public static class toggleWebBrowserSettingsException extends TLObject {
        public static final int constructor = 0x4b6f300a;

        public boolean delete;
        public String url;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeBool(delete);
            stream.writeString(url);
        }
    }

    /** Asks for the browser settings' exceptions. */
    public static class getWebBrowserSettingsExceptions extends TLObject {
        public static final int constructor = 0x4b6f300b;

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
        }
    }

    /** The browser settings' exceptions, one site each. */
    public static class webBrowserSettingsExceptions extends TLObject {
        public static final int constructor = 0x4b6f300c;

        public ArrayList<String> urls = new ArrayList<>();
    }
}

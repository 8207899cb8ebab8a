package org.telegram.tgnet.tl;

import org.telegram.tgnet.SerializedData;
import org.telegram.tgnet.TLObject;

/** Holder of the AI compose protocol objects. */
public class TL_aicompose {

    public static abstract class InputAiComposeTone extends TLObject {
    }

    /** A tone given once, as the user's own prompt. */
    public static class inputAiComposeToneSingleUse extends InputAiComposeTone {
        public static final int constructor = 0x4b6f6005;
        public String custom_prompt;

        @Override
        public void readParams(SerializedData stream, boolean exception) {
            custom_prompt = stream.readString(exception);
        }

        @Override
        public void serializeToStream(SerializedData stream) {
            stream.writeInt32(constructor);
            stream.writeString(custom_prompt);
        }
    }
}

package org.telegram.tgnet.tl;

import org.telegram.tgnet.TLObject;

/** Holder of the stars and gifts protocol objects. */
public class TL_stars {

    public static abstract class StarGift extends TLObject {
        public String slug;
    }
}

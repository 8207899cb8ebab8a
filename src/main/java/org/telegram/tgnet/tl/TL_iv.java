package org.telegram.tgnet.tl;

import org.telegram.tgnet.TLObject;

/** Holder of the instant page protocol objects. */
public class TL_iv {

    public static abstract class PageBlock extends TLObject {
    }
}

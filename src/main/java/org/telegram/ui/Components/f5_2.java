package org.telegram.ui.Components;

import org.telegram.tgnet.TLRPC;

/** Told of a fetched document. */
public interface f5_2 {
    void a(TLRPC.Document document);
}

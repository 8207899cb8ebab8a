package org.telegram.ui.Components;

import org.telegram.tgnet.TLRPC;

/** Told of a fetched document. */
public interface DocumentCallback {
    void onDocument(TLRPC.Document document);
}

package org.telegram.utils.twidget;

import org.telegram.tgnet.TLRPC;

/** Receives the answer of a widget's request, or its error. */
public interface WidgetRequestCallback {
    void onResult(Object result, TLRPC.TL_error error);
}

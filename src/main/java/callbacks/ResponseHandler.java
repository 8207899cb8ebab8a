/*
 * Delivers an AI compose request's answer to its sheet on the UI thread: it clears the loading
 * flag and request id, stops the button's spinner, then shows the result.
 */
package callbacks;

import app.cyrimex.AiComposeSheet;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.tl.TL_iv;

/** The answer to a sheet's request; kind 15: the AI compose result or error, on the UI thread. */
public final class ResponseHandler implements ConnectionsManager.RequestDelegate {
    public final AiComposeSheet sheet;
    public final int kind;

    public ResponseHandler(AiComposeSheet sheet, int kind) {
        this.sheet = sheet;
        this.kind = kind;
    }

    @Override
    public void run(TLObject response, TLRPC.TL_error error) {
        // The request delegate is called by the connection layer, so the sheet's fields and views
        // are changed only inside this posted runnable.
        AndroidUtilities.runOnUIThread(() -> {
            sheet.loading = false;
            sheet.requestId = 0;
            sheet.actionButton.setLoading(false);
            // Any response that is not a RichMessage is passed as null, and a missing error gives
            // null text.
            sheet.showResult(response instanceof TL_iv.RichMessage ? (TL_iv.RichMessage) response : null, error != null ? error.text : null);
        });
    }
}

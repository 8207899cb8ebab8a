/*
 * Handles the two buttons of an AI compose sheet, chosen by mode: mode 0 closes the sheet, and any
 * other mode runs the main action. The main action reads the sheet's state and does one of three
 * things. While a request is loading it does nothing. Once a result exists it hands the result to
 * the sheet's result callback and closes the sheet. Otherwise it sends the trimmed prompt as a
 * compose request, and the sheet keeps the shared loading flag, result, request id and action
 * button.
 */
package app.cyrimex;

import callbacks.ResponseHandler;

import android.text.TextUtils;
import android.view.View;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ObjectCallback;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.tgnet.tl.TL_aicompose;
import org.telegram.tgnet.tl.TL_iv;

public final class AiComposeClickListener implements View.OnClickListener {
    public final int mode;
    public final AiComposeSheet composer;

    public AiComposeClickListener(AiComposeSheet composer, int mode) {
        this.mode = mode;
        this.composer = composer;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                this.composer.dismiss();
                break;
            default:
                AiComposeSheet aiComposeSheet = this.composer;
                org.telegram.ui.Cells.EditTextCell inputCell = aiComposeSheet.inputCell;
                // Taps that arrive while loading is set are ignored, so this listener does not
                // send a second request while one is outstanding.
                if (!aiComposeSheet.loading) {
                    TL_iv.RichMessage richMessage = aiComposeSheet.result;
                    if (richMessage != null) {
                        ObjectCallback resultCallback = aiComposeSheet.resultCallback;
                        if (resultCallback != null) {
                            resultCallback.onResult(richMessage);
                        }
                        aiComposeSheet.dismiss();
                    } else {
                        // Input made only of whitespace trims to an empty string, and nothing is
                        // sent.
                        String prompt = inputCell.editText.getText().toString().trim();
                        if (!TextUtils.isEmpty(prompt)) {
                            // The loading flag is set before the request goes out, so a tap that
                            // comes before the response is stopped by the check above.
                            aiComposeSheet.loading = true;
                            aiComposeSheet.actionButton.setLoading(true);
                            TLRPC.TL_messages_composeRichMessageWithAI request = new TLRPC.TL_messages_composeRichMessageWithAI();
                            TL_aicompose.inputAiComposeToneSingleUse tone = new TL_aicompose.inputAiComposeToneSingleUse();
                            tone.custom_prompt = prompt;
                            request.tone = tone;
                            aiComposeSheet.requestId = ConnectionsManager.getInstance(aiComposeSheet.currentAccount).sendRequest(request, new ResponseHandler(aiComposeSheet, 15));
                            AndroidUtilities.hideKeyboard(inputCell.editText);
                        }
                    }
                }
                break;
        }
    }
}

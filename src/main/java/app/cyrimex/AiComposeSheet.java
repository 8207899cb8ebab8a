/*
 * Shows a bottom sheet with a prompt field, a result text, an action button and a close button,
 * whose clicks go to AiComposeClickListener with codes 0 (close) and 1 (action). The fields
 * loading, requestId and result are the state that the listener and the sheet share. While a
 * request runs, loading is set and requestId names it, so dismiss can cancel it. showResult writes
 * the message or error into the result text and relabels the action button "Insert" once a message
 * has arrived.
 */
package app.cyrimex;

import android.content.Context;
import android.widget.TextView;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ObjectCallback;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.tl.TL_iv;
import org.telegram.ui.Cells.EditTextCell;
import org.telegram.ui.BottomSheet;

/**
 * The AI compose sheet: a prompt, a close button and an action button that sends the prompt (a
 * spinner while it runs), then shows the composed message and, tapped again, hands it on.
 */
public class AiComposeSheet extends BottomSheet {
    public final EditTextCell inputCell;
    public final ActionButton actionButton;
    public final TextView closeButton, resultView;
    public final ObjectCallback resultCallback;
    public final int currentAccount;
    public boolean loading;
    /**
     * The last message given to showResult; it is null after an error.
     */
    public TL_iv.RichMessage result;
    public int requestId;

    /** The action button: "Compose", a spinner while loading, "Insert" once there is a result. */
    public static class ActionButton extends TextView {
        public boolean loading;

        public ActionButton(Context context) {
            super(context);
            setText("Compose");
        }

        public void setLoading(boolean loading) {
            this.loading = loading;
            // Turning loading off always shows "Compose", so a call after showResult replaces an
            // "Insert" label.
            setText(loading ? "\u231b" : "Compose");
        }
    }

    public AiComposeSheet(Context context, int account, ObjectCallback resultCallback) {
        super(context, "AI compose");
        currentAccount = account;
        this.resultCallback = resultCallback;
        inputCell = new EditTextCell(context, "Describe the message");
        resultView = new TextView(context);
        actionButton = new ActionButton(context);
        closeButton = new TextView(context);
        closeButton.setText("Close");
        closeButton.setOnClickListener(new AiComposeClickListener(this, 0));
        actionButton.setOnClickListener(new AiComposeClickListener(this, 1));
        // Each of the three text views gets 10dp of top and bottom padding; the input cell keeps
        // its own.
        for (TextView view : new TextView[] {resultView, actionButton, closeButton}) {
            view.setPadding(0, AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10));
        }
        container.addView(inputCell);
        container.addView(resultView);
        container.addView(actionButton);
        container.addView(closeButton);
    }

    /** Shows the composed message, or the error. */
    public void showResult(TL_iv.RichMessage message, String error) {
        result = message;
        // The error comes first, then each block's plain text on its own line. A message with
        // blocks "a" and "b" and no error gives "a\nb". When both are given, the first block
        // follows the error with no separator.
        StringBuilder text = new StringBuilder(error != null ? error : "");
        for (int i = 0; message != null && i < message.blocks.size(); i++) {
            text.append(i > 0 ? "\n" : "").append(RichTextUtils.toPlainText(message.blocks.get(i).text));
        }
        resultView.setText(text);
        // A null message leaves the button's label as it was.
        if (message != null) {
            actionButton.setText("Insert");
        }
    }

    @Override
    public void dismiss() {
        // A pending request is cancelled by its id and loading is cleared before the sheet closes.
        if (loading) {
            ConnectionsManager.getInstance(currentAccount).cancelRequest(requestId, true);
            loading = false;
        }
        super.dismiss();
    }
}

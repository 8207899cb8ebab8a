package org.telegram.ui.Wallet;

import org.telegram.utils.twidget.RequestAnswerCallback;

/** Passes on the first answer only; answered is shared with whoever else may answer. */
public class OnceCallback {
    private final boolean[] answered;
    public final RequestAnswerCallback callback;

    public OnceCallback(boolean[] answered, RequestAnswerCallback callback) {
        this.answered = answered;
        this.callback = callback;
    }

    public void onAnswer(int status, String result) {
        if (!answered[0]) {
            answered[0] = true;
            callback.onAnswer(status, result);
        }
    }
}

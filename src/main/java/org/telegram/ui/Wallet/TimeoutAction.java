/*
 * A delayed action that, in mode 8, ends a wallet request that has not started: it marks the
 * request started, drops it from the pending list and answers TIMEOUT through the callback, which
 * passes on only the first answer.
 */
package org.telegram.ui.Wallet;

import org.telegram.utils.twidget.RequestAnswerCallback;

import tasks.WalletRequestTask;

/** Posted with a delay; mode 8 gives up a wallet request that has not started. */
public class TimeoutAction implements Runnable {
    private final WalletRequestTask task;
    private final boolean[] started;
    private final OnceCallback callback;
    private final int mode;

    public TimeoutAction(WalletRequestTask task, boolean[] started, OnceCallback callback, int mode) {
        this.task = task;
        this.started = started;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 8:
                // Setting started first keeps this action from acting a second time on the same
                // request.
                if (!started[0]) {
                    started[0] = true;
                    PendingRequests.pending.remove(task);
                    callback.onAnswer(RequestAnswerCallback.TIMEOUT, null);
                }
                break;
        }
    }
}

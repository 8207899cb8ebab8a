/*
 * In mode 15, answers a bot's request once: the shared started flag stops a second run, and the
 * task removes itself from PendingRequests.pending. The method picks the answer: the wallet's
 * address wrapped as JSON under "address", or the signData result for the bot's id and the
 * callback's data. Any other method, or any exception, answers FAILED with null. Other modes do
 * nothing.
 */
package tasks;

import android.content.Context;

import org.json.JSONObject;
import org.telegram.messenger.FileLog;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.Wallet.OnceCallback;
import org.telegram.ui.Wallet.PendingRequests;
import org.telegram.ui.Wallet.WalletController;
import org.telegram.utils.twidget.RequestAnswerCallback;

/**
 * A bot's wallet request from a widget; mode 15 runs it once against the loaded wallet. The
 * request's "method" is "getAddress" or "signData" (signs the callback's data bytes).
 */
public class WalletRequestTask implements Runnable {
    /**
     * A one-element array, so every task given the same array sees the flag set by the first to
     * run.
     */
    private final boolean[] started;
    private final int account;
    private final TLRPC.User bot;
    private final JSONObject request;
    private final OnceCallback callback;
    private final int mode;

    public WalletRequestTask(boolean[] started, Context context, int account, TLRPC.User bot, JSONObject request,
                             Theme.ResourcesProvider resourcesProvider, OnceCallback callback, int mode) {
        this.started = started;
        this.account = account;
        this.bot = bot;
        this.request = request;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 15: {
                if (started[0]) {
                    return;
                }
                started[0] = true;
                PendingRequests.pending.remove(this);
                WalletController wallet = WalletController.getInstance(account);
                try {
                    // optString gives "" when "method" is missing, which falls to the default
                    // FAILED answer.
                    switch (request.optString("method")) {
                        case "getAddress":
                            callback.onAnswer(RequestAnswerCallback.OK, new JSONObject().put("address", wallet.getAddress()).toString());
                            break;
                        case "signData":
                            // The signed result is sent in its toString() form.
                            callback.onAnswer(RequestAnswerCallback.OK, wallet.signData(bot.id, callback.callback.data).toString());
                            break;
                        default:
                            callback.onAnswer(RequestAnswerCallback.FAILED, null);
                    }
                } catch (Exception e) {
                    FileLog.e(e);
                    callback.onAnswer(RequestAnswerCallback.FAILED, null);
                }
                break;
            }
        }
    }
}

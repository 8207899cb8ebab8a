/*
 * Gives each account slot a client that queues requests on networkQueue, asks Server.getInstance()
 * for the answer there, and hands the result to the delegate through an executor. Every request is
 * recorded under a fresh id in running before it is queued. Delivery first removes that entry; if
 * the entry is already gone, the request was cancelled and the delegate is skipped.
 */
package org.telegram.tgnet;

import android.util.SparseArray;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.DispatchQueue;
import org.telegram.messenger.UserConfig;

import java.util.concurrent.Executor;

import server.Server;

/**
 * The app's client: each request gets an id and is answered off the UI thread by the server;
 * the response or a TL_error reaches the callback unless the request was cancelled.
 */
public class ConnectionsManager {
    public interface RequestDelegate {
        void run(TLObject response, TLRPC.TL_error error);
    }

    private static final ConnectionsManager[] instances = new ConnectionsManager[UserConfig.MAX_ACCOUNT_COUNT];
    public static final DispatchQueue networkQueue = new DispatchQueue("networkQueue");
    private static int lastRequestId;

    private final int currentAccount;
    private final SparseArray<TLObject> running = new SparseArray<>();

    public static synchronized ConnectionsManager getInstance(int account) {
        if (instances[account] == null) {
            instances[account] = new ConnectionsManager(account);
        }
        return instances[account];
    }

    private ConnectionsManager(int account) {
        currentAccount = account;
    }

    public int getCurrentTime() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public int sendRequest(TLObject request, RequestDelegate delegate) {
        // Runnable::run invokes the delegate directly on the networkQueue thread.
        return sendRequestTyped(request, Runnable::run, delegate);
    }

    /** The response is delivered on the UI thread. */
    public int sendRequestTyped(TLObject request, RequestDelegate delegate) {
        return sendRequestTyped(request, AndroidUtilities::runOnUIThread, delegate);
    }

    public int sendRequestTyped(TLObject request, Executor executor, RequestDelegate delegate) {
        final int requestId;
        synchronized (running) {
            // Ids come from one static counter shared by all accounts, starting at 1.
            requestId = ++lastRequestId;
            running.put(requestId, request);
        }
        networkQueue.postRunnable(() -> {
            TLObject response = Server.getInstance().answer(currentAccount, request);
            executor.execute(() -> {
                synchronized (running) {
                    // Checking and removing under the lock makes delivery and cancelRequest
                    // exclusive, so whichever runs first wins.
                    if (running.get(requestId) == null) {
                        return;
                    }
                    running.remove(requestId);
                }
                if (delegate != null) {
                    // A TL_error answer is passed as the error with a null response; anything
                    // else, null included, is passed as the response.
                    if (response instanceof TLRPC.TL_error) {
                        delegate.run(null, (TLRPC.TL_error) response);
                    } else {
                        delegate.run(response, null);
                    }
                }
            });
        });
        return requestId;
    }

    public void cancelRequest(int requestId, boolean notifyServer) {
        synchronized (running) {
            // The server is still asked for an answer; only delivery to the delegate is
            // suppressed.
            running.remove(requestId);
        }
    }
}

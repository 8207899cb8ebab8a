package org.telegram.ui.Wallet;

import java.util.ArrayList;

/** Wallet requests that wait for the wallet to load; a request leaves when it runs or times out. */
public class PendingRequests {
    public static final ArrayList<Runnable> pending = new ArrayList<>();
}

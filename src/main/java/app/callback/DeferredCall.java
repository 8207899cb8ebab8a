/*
 * Wraps a DeferredCallHost as a Runnable so it can be run later, with the mode fixed at
 * construction choosing the flag passed to host.a.
 */
package app.callback;

import org.telegram.ui.DeferredCallHost;

public final class DeferredCall implements Runnable {
    public final DeferredCallHost host;
    public final int mode;

    public DeferredCall(DeferredCallHost host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Mode 0 passes false; any other value, including negative ones, passes true.
        switch (this.mode) {
            case 0:
                this.host.a(null, false);
                return;
            default:
                this.host.a(null, true);
                return;
        }
    }
}

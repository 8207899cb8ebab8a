package app.cyrimex;

import app.calls.CallSession;

public final class ActionRunnable implements Runnable {
    public final Object owner;
    public final int mode;

    public ActionRunnable(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 26:
                // The call processor is done with the call: its session stops.
                ((CallSession) this.owner).stop();
                break;
        }
    }
}

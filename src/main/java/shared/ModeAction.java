package shared;

/** An action whose work depends on its mode. */
public class ModeAction implements Runnable {
    public final int mode;

    public ModeAction(int mode) {
        this.mode = mode;
    }

    @Override
    public void run() {
        // Mode 9 is the cleanup of a cleaner's own reference: it has nothing to release.
    }
}

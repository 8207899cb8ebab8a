package workers;

import app.adapter.CleanableReference;

import java.lang.ref.ReferenceQueue;
import java.util.Set;

/** A background task whose work depends on its mode. */
public class ModeRunnable implements Runnable {
    public final int mode;
    private final ReferenceQueue<Object> queue;
    private final Set<CleanableReference> references;

    public ModeRunnable(int mode, ReferenceQueue<Object> queue, Set<CleanableReference> references) {
        this.mode = mode;
        this.queue = queue;
        this.references = references;
    }

    @Override
    public void run() {
        switch (mode) {
            case 29:
                // The cleaner loop: runs the action of each collected reference until none is left.
                while (!references.isEmpty()) {
                    try {
                        ((CleanableReference) queue.remove()).clean();
                    } catch (InterruptedException ignored) {
                    }
                }
                break;
        }
    }
}

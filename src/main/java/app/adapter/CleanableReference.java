package app.adapter;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

/** A reference whose action runs after its object is collected. */
public class CleanableReference extends PhantomReference<Object> {
    private final Set<CleanableReference> references;
    private final Runnable action;

    public CleanableReference(Object referent, ReferenceQueue<Object> queue, Set<CleanableReference> references, Runnable action) {
        super(referent, queue);
        this.references = references;
        this.action = action;
    }

    /** Runs the action once, when the reference is still pending. */
    public void clean() {
        if (references.remove(this)) {
            clear();
            action.run();
        }
    }
}

package app.adapter;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Runs a cleanup action once the object it is tied to is gone. The garbage collector puts the
 * object's reference on queue; the cleaner thread takes it off and runs its action. references
 * keeps each pending reference reachable until then.
 */
public class ReferenceCleaner {
    public final ReferenceQueue<Object> queue = new ReferenceQueue<>();
    public final Set<CleanableReference> references = Collections.synchronizedSet(new HashSet<>());
}

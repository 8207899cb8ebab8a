// Stand-in for the telemetry transport's delays of one priority.
package scheduling;

import java.util.Set;

public class DelaySettings {
    public final long delta;
    public final long maxDelay;
    public final Set<SchedulingFlag> flags;

    public DelaySettings(long delta, long maxDelay, Set<SchedulingFlag> flags) {
        this.delta = delta;
        this.maxDelay = maxDelay;
        this.flags = flags;
    }
}

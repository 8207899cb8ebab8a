// Stand-in for the telemetry transport's scheduler configuration: a clock and the delays of each priority.
package scheduling;

import clock.ClockSource;

import com.google.android.datatransport.Priority;

import java.util.Map;

public class SchedulerSettings {
    public final ClockSource clock;
    public final Map<Priority, DelaySettings> values;

    public SchedulerSettings(ClockSource clock, Map<Priority, DelaySettings> values) {
        this.clock = clock;
        this.values = values;
    }
}

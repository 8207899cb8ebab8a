// Stand-in for the telemetry transport's scheduler configuration: a clock and the delays of each priority.
package scheduling;

import clock.ClockSource;

import java.util.Map;

import transport.DeliveryPriority;

public class SchedulerSettings {
    public final ClockSource clock;
    public final Map<DeliveryPriority, DelaySettings> values;

    public SchedulerSettings(ClockSource clock, Map<DeliveryPriority, DelaySettings> values) {
        this.clock = clock;
        this.values = values;
    }
}

// Stand-in for the telemetry transport's priorities of an event.
package transport;

public enum DeliveryPriority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}

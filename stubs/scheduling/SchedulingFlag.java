// Stand-in for the telemetry transport's conditions of an upload job.
package scheduling;

public enum SchedulingFlag {
    DEVICE_IDLE
}

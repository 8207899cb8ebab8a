// Stand-in for a scheduling library's clock interface.
package clock;

public interface ClockSource {
    long now();
}

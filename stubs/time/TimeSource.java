// Stand-in for a scheduling library's clock interface.
package time;

public interface TimeSource {
    long now();
}

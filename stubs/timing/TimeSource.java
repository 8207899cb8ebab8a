// Stand-in for a scheduling library's clock interface.
package timing;

public interface TimeSource {
    long now();
}

// Stand-in for a library's one-time initializer.
package loader;

public interface Initializer {
    void initialize();
}

// Stand-in for a library's function interface.
package functions;

public interface Mapper {
    Object apply(Object value);
}

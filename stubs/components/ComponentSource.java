// Stand-in for the component library's container, which hands out the components it holds.
package components;

public interface ComponentSource {
    <T> T lookup(Class<T> type);
}

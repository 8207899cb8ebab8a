// Stand-in for the component library's backend component.
package services;

public interface Backend {
}

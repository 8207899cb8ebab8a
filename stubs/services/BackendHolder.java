// Stand-in for the component library's holder of the backend component.
package services;

public class BackendHolder {
    public final Backend backend;

    public BackendHolder(Backend backend) {
        this.backend = backend;
    }
}

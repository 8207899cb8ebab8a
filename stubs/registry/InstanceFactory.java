// Stand-in for the component library's factory of a component.
package registry;

import components.ComponentSource;

public interface InstanceFactory {
    Object create(ComponentSource container);
}

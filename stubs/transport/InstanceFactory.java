// Stand-in for the telemetry transport's provider, and the component library's factory of a cleaner.
package transport;

import components.ComponentSource;

public interface InstanceFactory {
    Object get();

    Object createCleaner(ComponentSource source);
}

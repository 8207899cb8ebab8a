// Stand-in for a helper that the app's build tools merged into the car library's CarResultStub:
// from its shape, it sets the entry's value.
package androidx.car.app.hardware.common;

import java.util.Map;

public class CarResultStub {
    @SuppressWarnings("unchecked")
    public static void setValue(Map.Entry<?, ?> entry, Object value) {
        ((Map.Entry<Object, Object>) entry).setValue(value);
    }
}

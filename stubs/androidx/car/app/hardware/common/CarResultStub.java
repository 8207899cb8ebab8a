// Stand-in for a helper that the app's build tools merged into the car library's CarResultStub.
package androidx.car.app.hardware.common;

import java.util.Map;

public class CarResultStub {
    public static void I0(Map.Entry<?, ?> entry, Object value) {
    }
}

package heartbeat;

import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import p1.b_2;
import p1.d;

/**
 * Edit step that flushes the stored heartbeats: every user agent's set goes and the count starts
 * again at 0. The daily flags and the last used date stay.
 */
public final class j_2 implements Consumer<b_2> {
    public final HeartbeatStorage storage;

    public j_2(HeartbeatStorage storage) {
        this.storage = storage;
    }

    @Override
    public void accept(b_2 preferences) {
        for (Map.Entry<d, Object> entry : preferences.a().entrySet()) {
            if (entry.getValue() instanceof Set) {
                preferences.c(entry.getKey());
            }
        }
        preferences.e(HeartbeatStorage.COUNT_KEY, 0L);
    }
}

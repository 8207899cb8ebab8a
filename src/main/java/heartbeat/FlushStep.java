package heartbeat;

import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

/**
 * Edit step that flushes the stored heartbeats: every user agent's set goes and the count starts
 * again at 0. The daily flags and the last used date stay.
 */
public final class FlushStep implements Consumer<MutablePreferences> {
    public final HeartbeatStorage storage;

    public FlushStep(HeartbeatStorage storage) {
        this.storage = storage;
    }

    @Override
    public void accept(MutablePreferences preferences) {
        for (Map.Entry<Preferences.Key<?>, Object> entry : preferences.asMap().entrySet()) {
            if (entry.getValue() instanceof Set) {
                preferences.remove(entry.getKey());
            }
        }
        preferences.set(HeartbeatStorage.COUNT_KEY, 0L);
    }
}

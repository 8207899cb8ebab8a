package heartbeat;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

/**
 * Edit step that drops every stored day before the day of a time; a set left empty is removed.
 * Days are yyyy-MM-dd, so their string order is their time order.
 */
public final class CleanUpStep implements Consumer<MutablePreferences> {
    public final long timestamp;

    public CleanUpStep(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void accept(MutablePreferences preferences) {
        String firstKept = HeartbeatStorage.formatDate(timestamp);
        for (Map.Entry<Preferences.Key<?>, Object> entry : preferences.asMap().entrySet()) {
            if (entry.getValue() instanceof Set) {
                HashSet<String> days = new HashSet<>();
                for (Object day : (Set<?>) entry.getValue()) {
                    if (((String) day).compareTo(firstKept) >= 0) {
                        days.add((String) day);
                    }
                }
                if (days.isEmpty()) {
                    preferences.remove(entry.getKey());
                } else {
                    preferences.set((Preferences.Key<Set<String>>) entry.getKey(), days);
                }
            }
        }
    }
}

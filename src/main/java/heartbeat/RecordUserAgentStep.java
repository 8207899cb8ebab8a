package heartbeat;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import com.google.firebase.datastorage.JavaDataStorageKt;

/**
 * Edit step that records a user agent's day: a day belongs to one user agent only, so it leaves
 * any other set before it joins the set under key. Of its kinds only 0 is used.
 */
public final class RecordUserAgentStep implements Consumer<MutablePreferences> {
    public final HeartbeatStorage storage;
    public final String day;
    public final String userAgent;
    public final Preferences.Key<Set<String>> key;
    public final int kind;

    public RecordUserAgentStep(HeartbeatStorage storage, String day, String userAgent, Preferences.Key<Set<String>> key, int kind) {
        this.storage = storage;
        this.day = day;
        this.userAgent = userAgent;
        this.key = key;
        this.kind = kind;
    }

    @Override
    public void accept(MutablePreferences preferences) {
        HeartbeatStorage.removeEntry(preferences, day);
        HashSet<String> days = new HashSet<>((Collection<String>) JavaDataStorageKt.getOrDefault(preferences, key, new HashSet<String>()));
        days.add(day);
        preferences.set(key, days);
    }
}

package heartbeat;

import java.util.function.Consumer;

import androidx.datastore.preferences.core.MutablePreferences;

import com.google.firebase.datastorage.JavaDataStorageKt;

/**
 * Edit step that records today's heartbeat: on the first call of a day it stores the day as the
 * last used date and adds one to the count of heartbeats since the last flush.
 */
public final class RecordHeartbeatStep implements Consumer<MutablePreferences> {
    public final HeartbeatStorage storage;
    public final String today;

    public RecordHeartbeatStep(HeartbeatStorage storage, String today) {
        this.storage = storage;
        this.today = today;
    }

    @Override
    public void accept(MutablePreferences preferences) {
        if (today.equals(JavaDataStorageKt.getOrDefault(preferences, HeartbeatStorage.LAST_USED_DATE_KEY, ""))) {
            return;
        }
        preferences.set(HeartbeatStorage.LAST_USED_DATE_KEY, today);
        preferences.set(HeartbeatStorage.COUNT_KEY, ((Long) JavaDataStorageKt.getOrDefault(preferences, HeartbeatStorage.COUNT_KEY, 0L)) + 1);
    }
}

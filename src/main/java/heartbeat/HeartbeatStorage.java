/*
 * Keeps per-day usage records in a preferences-backed store, where each user agent string keys a
 * set of day strings. Edits run synchronously through editSync with step objects, and reads run a
 * GetAllStep through RunBlocking. All public instance methods are synchronized on the instance.
 * getStoredHeartbeats reports every stored day except today, then calls cleanUpBefore with the
 * current time. isNewDayForKey compares a stored timestamp with a given one by calendar day and
 * stores the new one when the days differ.
 */
package heartbeat;

import android.content.Context;
import android.os.Build;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import coroutines.RunBlocking;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import com.google.firebase.datastorage.GetAllStep;
import com.google.firebase.datastorage.JavaDataStorage;
import com.google.firebase.datastorage.JavaDataStorageKt;
import com.google.firebase.datastorage.PutStep;

public final class HeartbeatStorage {
    /**
     * isNewDay uses this key to hold the last timestamp it accepted, read as a Long.
     */
    public static final Preferences.Key GLOBAL_KEY = new Preferences.Key("fire-global");
    public static final Preferences.Key COUNT_KEY = new Preferences.Key("fire-count");
    public static final Preferences.Key LAST_USED_DATE_KEY = PreferencesKeys.stringKey("last-used-date");

    public final JavaDataStorage storage;

    public HeartbeatStorage(Context context, String suffix) {
        // Intrinsics.stringPlus concatenates, so suffix "x" names the store FirebaseHeartBeatx.
        this.storage = new JavaDataStorage(context, Intrinsics.stringPlus("FirebaseHeartBeat", suffix));
    }

    public static String formatDate(long timestamp) {
        // On API 26 and later the day is computed in UTC; the older branch uses SimpleDateFormat
        // with the device's default zone. Both produce the same yyyy-MM-dd shape, e.g. timestamp 0
        // gives 1970-01-01 on the UTC path.
        if (Build.VERSION.SDK_INT >= 26) {
            Instant instant = new Date(timestamp).toInstant();
            return instant.atOffset(ZoneOffset.UTC).toLocalDateTime().format(DateTimeFormatter.ISO_LOCAL_DATE);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(new Date(timestamp));
    }

    /**
     * Returns the key of the first set that holds day, or null when none does. Values that are not
     * sets are skipped.
     */
    public static Preferences.Key findKeyContaining(MutablePreferences preferences, String day) {
        Iterator it = preferences.asMap().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object value = entry.getValue();
            if (value instanceof Set) {
                Iterator it2 = ((Set) value).iterator();
                while (it2.hasNext()) {
                    if (day.equals((String) it2.next())) {
                        // The key is rebuilt as a string-set key from the stored name, so callers
                        // can pass it to getOrDefault and set.
                        return PreferencesKeys.stringSetKey(((Preferences.Key) entry.getKey()).getName());
                    }
                }
            }
        }
        return null;
    }

    public static void removeEntry(MutablePreferences preferences, String day) {
        Preferences.Key key = findKeyContaining(preferences, day);
        if (key == null) {
            return;
        }
        // Works on a copy rather than the set held in preferences.
        HashSet hashSet = new HashSet((Collection) JavaDataStorageKt.getOrDefault(preferences, key, new HashSet()));
        hashSet.remove(day);
        // A set that becomes empty is removed rather than stored empty, so a key whose only entry
        // was day disappears.
        if (hashSet.isEmpty()) {
            preferences.remove(key);
        } else {
            preferences.set(key, hashSet);
        }
    }

    public final synchronized void cleanUpBefore(long timestamp) {
        this.storage.editSync(new CleanUpStep(timestamp));
    }

    public final synchronized void flush() {
        this.storage.editSync(new FlushStep(this));
    }

    public final synchronized ArrayList getStoredHeartbeats() {
        ArrayList arrayList = new ArrayList<>();
        String formatDate = formatDate(System.currentTimeMillis());
        // Values that are not sets, such as the Long timestamps written by isNewDayForKey, are
        // skipped.
        for (Map.Entry entry : (Set<Map.Entry>) ((Map) RunBlocking.run(new GetAllStep(this.storage, null, 3))).entrySet()) {
            if (entry.getValue() instanceof Set) {
                Set set = (Set) entry.getValue();
                HashSet hashSet = new HashSet(set);
                // dates other than today are reported
                hashSet.remove(formatDate);
                // Keys whose only day is today are left out; e.g. a set of today and one earlier
                // day reports just the earlier day.
                if (!hashSet.isEmpty()) {
                    arrayList.add(new HeartbeatResult(((Preferences.Key) entry.getKey()).getName(), new ArrayList(hashSet)));
                }
            }
        }
        // Cleanup runs only after the list is built, so the returned results still hold the
        // reported days. This call re-enters the instance monitor, which Java allows for the same
        // thread.
        cleanUpBefore(System.currentTimeMillis());
        return arrayList;
    }

    public final synchronized void recordHeartbeat() {
        String formatDate = formatDate(System.currentTimeMillis());
        this.storage.editSync(new RecordHeartbeatStep(this, formatDate));
    }

    public final synchronized boolean isNewDay(long timestamp) {
        return isNewDayForKey(GLOBAL_KEY, timestamp);
    }

    public final synchronized boolean isNewDayForKey(Preferences.Key key, long timestamp) {
        String formatDate;
        // A missing entry reads as -1, which formats to the day before the epoch day, so the first
        // check normally returns true.
        formatDate = formatDate(((Long) this.storage.getSync(key, -1L)).longValue());
        // Because the comparison is by formatted day, two timestamps hours apart on the same day
        // return false and leave the stored value unchanged.
        if (formatDate.equals(formatDate(timestamp))) {
            return false;
        }
        // stores the new timestamp for this key
        RunBlocking.run(new PutStep(this.storage, key, timestamp, null));
        return true;
    }

    /**
     * The key is derived from userAgent itself, so each distinct userAgent gets its own entry.
     */
    public final synchronized void recordUserAgent(long timestamp, String userAgent) {
        String formatDate = formatDate(timestamp);
        Preferences.Key key = PreferencesKeys.stringSetKey(userAgent);
        this.storage.editSync(new RecordUserAgentStep(this, formatDate, userAgent, key, 0));
    }
}

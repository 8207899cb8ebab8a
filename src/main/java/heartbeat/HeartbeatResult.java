package heartbeat;

import java.util.ArrayList;

/** One result of HeartbeatStorage.getStoredHeartbeats: a user agent and its stored days. */
public final class HeartbeatResult {
    public final String userAgent;
    public final ArrayList<String> dates;

    public HeartbeatResult(String userAgent, ArrayList<String> dates) {
        this.userAgent = userAgent;
        this.dates = dates;
    }
}

package heartbeat;

import java.util.ArrayList;

/** One result of HeartbeatStorage.getStoredHeartbeats: a user agent and its stored days. */
public final class a_2 {
    public final String userAgent;
    public final ArrayList<String> dates;

    public a_2(String userAgent, ArrayList<String> dates) {
        this.userAgent = userAgent;
        this.dates = dates;
    }
}

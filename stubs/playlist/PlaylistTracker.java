// Stand-in for the media player library's loading of one HLS media playlist: a load asked for
// before the playlist may be reloaded waits (loading) until then; a load reads the playlist's
// target duration and segments.
package playlist;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.telegram.messenger.FileLog;
import org.telegram.ui.web.WebTaskRunnable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class PlaylistTracker {
    public boolean loading;
    public final ArrayList<String> segments = new ArrayList<>();
    public int loadCount;
    public long earliestNextLoadMs;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Loads now, or once the playlist may be reloaded (half its target duration after the last load). */
    public void refresh(Uri uri) {
        if (loading) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        if (now < earliestNextLoadMs) {
            loading = true;
            handler.postDelayed(new WebTaskRunnable(25, this, uri), earliestNextLoadMs - now);
        } else {
            loadPlaylist(uri);
        }
    }

    public void loadPlaylist(Uri uri) {
        ArrayList<String> read = new ArrayList<>();
        int targetSeconds = 0;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new URL(uri.toString()).openStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.startsWith("#EXT-X-TARGETDURATION:")) {
                    targetSeconds = Integer.parseInt(line.substring(22).trim());
                } else if (!line.isEmpty() && !line.startsWith("#")) {
                    read.add(line);
                }
            }
        } catch (Exception e) {
            FileLog.e(e);
            return;
        }
        segments.clear();
        segments.addAll(read);
        loadCount++;
        earliestNextLoadMs = SystemClock.elapsedRealtime() + targetSeconds * 500L;
    }
}

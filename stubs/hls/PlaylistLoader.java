// Stand-in for the media player library's HLS loader of a source's chunks and its reference to
// the source: a loaded chunk whose playlist must be refreshed asks the source's tracker for it.
package hls;

import android.os.Handler;
import android.os.Looper;

import org.telegram.ui.web.WebTaskRunnable;

public class PlaylistLoader {
    public static class Reference {
        public Object target;
    }

    public final Reference reference = new Reference();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PlaylistLoader(PlaylistSource source) {
        reference.target = source;
    }

    public void onPlaylistRefreshRequired(MediaChunk chunk) {
        handler.post(new WebTaskRunnable(16, this, chunk));
    }
}

// Stand-in for the media player library's HLS media-playlist bundle.
package playlist;

import android.net.Uri;

public class PlaylistBundle {
    public static void refresh(PlaylistBundle bundle, Uri uri, boolean now) {
    }
}

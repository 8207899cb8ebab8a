// Stand-in for the media player library's HLS media chunk.
package hls;

import android.net.Uri;

public class MediaChunk {
    public Uri playlistUrl;
}

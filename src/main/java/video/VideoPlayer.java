/*
 * Holds one MediaPlayer at a time: prepare releases any earlier player, builds a new one on the
 * given Uri and stored surface, and prepares it asynchronously, and onPrepared marks it ready and
 * starts it. setSurface stores the surface so a later prepare uses it too. release resets both
 * flags.
 */
package video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import org.telegram.messenger.FileLog;

/** Plays a video into a surface; a prepared video starts playing. */
public class VideoPlayer implements MediaPlayer.OnPreparedListener {
    private final Context context;
    private final Uri uri;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean preparing;
    private boolean ready;

    public VideoPlayer(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isPreparing() {
        return preparing;
    }

    public boolean isPlaying() {
        // ready is only true while mediaPlayer is set, since release clears both together.
        return ready && mediaPlayer.isPlaying();
    }

    public void play() {
        mediaPlayer.start();
    }

    /**
     * Plays the uri passed here, which may differ from the one getUri returns.
     */
    public void prepare(Uri uri) {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        try {
            mediaPlayer.setDataSource(context, uri);
        } catch (Exception e) {
            FileLog.e(e);
            // After a bad data source the player is null and both flags are false, so isReady and
            // isPreparing report nothing pending.
            release();
            return;
        }
        mediaPlayer.setSurface(surface);
        preparing = true;
        mediaPlayer.prepareAsync();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        preparing = false;
        ready = true;
        mp.start();
    }

    public Uri getUri() {
        return uri;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        preparing = false;
        ready = false;
    }
}

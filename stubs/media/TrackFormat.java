// Stand-in for the media player library's format of a track.
package media;

public class TrackFormat {
    /** The DRM init data of a protected track; null when the track is clear. */
    public byte[] drmData;
}

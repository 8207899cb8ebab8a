package org.telegram.messenger;

/** A photo or video of the gallery: its file and size. */
public class MediaEntry {
    public final int id;
    public final String path;
    public final boolean isVideo;
    public int width, height;

    public MediaEntry(int id, String path, boolean isVideo, int width, int height) {
        this.id = id;
        this.path = path;
        this.isVideo = isVideo;
        this.width = width;
        this.height = height;
    }
}

// Stand-in for the media player library's HLS playlist loader and its reference to the source.
package hls;

public class PlaylistLoader {
    public static class Reference {
        public Object target;
    }

    public final Reference reference = new Reference();
}

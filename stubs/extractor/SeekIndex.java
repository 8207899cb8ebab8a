// Stand-in for the media player library's seek map of a stream.
package extractor;

public interface SeekIndex {
    boolean isSeekable();

    long getDurationUs();
}

// Stand-in for the media player library's output of an extractor: its tracks and seek map.
package extractor;

public interface ExtractorSink {
    SampleOutput createTrackOutput(int id, int type);

    void onSeekMapReady(SeekIndex seekIndex);

    void onPrepared();

    void onTracksEnded();

    SeekIndex createSeekMap();

    long getDurationUs(ExtractorSource source);
}

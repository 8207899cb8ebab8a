// Stand-in for the media player library's output of an extractor (the short form).
package extractor;

public interface TrackSink {
    SampleOutput openTrack(int id, int type);

    void setSeekInfo(SeekIndex seekInfo);

    void finishTracks();
}

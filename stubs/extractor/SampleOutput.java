// Stand-in for the media player library's output of one track's samples.
package extractor;

public interface SampleOutput {
    /** Takes up to length bytes of sample data and returns how many it took. */
    int sampleData(byte[] data, int offset, int length);
}

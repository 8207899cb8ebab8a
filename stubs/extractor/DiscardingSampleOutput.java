// Stand-in for the media player library's track output that drops every sample.
package extractor;

public class DiscardingSampleOutput implements SampleOutput {

    @Override
    public int sampleData(byte[] data, int offset, int length) {
        return length;
    }
}

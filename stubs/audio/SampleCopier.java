// Stand-in for the audio transcoding library's channel remixer interface.
package audio;

import java.nio.ShortBuffer;

public interface SampleCopier {
    void copySamples(ShortBuffer input, int inChannels, ShortBuffer output, int outChannels);
}

// Stand-in for the audio transcoding library's resampler interface.
package resampling;

import java.nio.ShortBuffer;

public interface Resampler {
    void resample(ShortBuffer input, int inputRate, ShortBuffer output, int outputRate, int channels);
}

// Stand-in for the media player library's list of the device's codecs.
package codec;

import android.media.MediaCodecInfo;

public interface CodecList {
    int getCodecCount();

    MediaCodecInfo getCodecInfo(int index);

    boolean isFeatureSupported(String feature, String mimeType, MediaCodecInfo.CodecCapabilities capabilities);

    boolean requiresFeature(String feature, MediaCodecInfo.CodecCapabilities capabilities);

    boolean isEnabled();
}

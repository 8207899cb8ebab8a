// Stand-in for the audio transcoding library's sample arithmetic.
package audio;

public class SampleMath {

    /** Mixes two 16-bit samples into one: their mean. */
    public static short mix(short a, short b) {
        return (short) ((a + b) / 2);
    }
}

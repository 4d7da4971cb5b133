// Stand-in for pitch.audio.core.util.PitchUtils, an outside helper of unknown origin that no
// registry serves: a frequency in Hz to the nearest pitch on the MIDI note scale (440 Hz = 69),
// the scale the score package draws and compares pitches on.
package pitch.audio.core.util;

public class PitchUtils {
    private PitchUtils() {
    }

    public static int frequencyToPitch(double frequency) {
        return (int) Math.round(69 + 12 * Math.log(frequency / 440.0) / Math.log(2));
    }
}

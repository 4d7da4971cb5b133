// Stand-in for TarsosDSP (be.tarsos.dsp.util.PitchConverter): Hz to the nearest MIDI key
// (A4 = 440 Hz = key 69).
package be.tarsos.dsp.util;

public class PitchConverter {
    private PitchConverter() {
    }

    public static int hertzToMidiKey(Double hertzValue) {
        return (int) Math.round(69 + 12 * Math.log(hertzValue / 440.0) / Math.log(2));
    }
}

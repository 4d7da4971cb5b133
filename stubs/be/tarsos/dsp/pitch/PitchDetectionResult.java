// Stand-in for TarsosDSP (be.tarsos.dsp.pitch.PitchDetectionResult): the pitch in Hz, -1 when
// the frame has none, and how sure the detector is (0..1).
package be.tarsos.dsp.pitch;

public class PitchDetectionResult {
    private final float pitch;
    private final float probability;

    public PitchDetectionResult(float pitch, float probability) {
        this.pitch = pitch;
        this.probability = probability;
    }

    public float getPitch() {
        return pitch;
    }

    public float getProbability() {
        return probability;
    }
}

// Stand-in for TarsosDSP (be.tarsos.dsp.pitch.PitchDetectionHandler).
package be.tarsos.dsp.pitch;

import be.tarsos.dsp.AudioEvent;

public interface PitchDetectionHandler {
    void handlePitch(PitchDetectionResult pitchDetectionResult, AudioEvent audioEvent);
}

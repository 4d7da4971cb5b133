// Stand-in for TarsosDSP (be.tarsos.dsp.pitch.PitchProcessor): detects each frame's pitch with
// the YIN method (cumulative mean normalised difference, absolute threshold, parabolic
// interpolation) and reports it to the handler.
package be.tarsos.dsp.pitch;

import be.tarsos.dsp.AudioEvent;
import be.tarsos.dsp.AudioProcessor;

public class PitchProcessor implements AudioProcessor {
    private static final double THRESHOLD = 0.2;

    /**
     * Only YIN is offered here, while the TarsosDSP enum also lists other estimators, such as MPM
     * and AMDF.
     */
    public enum PitchEstimationAlgorithm {
        YIN
    }

    private final float sampleRate;
    private final float[] yinBuffer;
    private final PitchDetectionHandler handler;

    /**
     * The algorithm argument is ignored and YIN always runs, whereas TarsosDSP picks its detector
     * from this argument.
     */
    public PitchProcessor(PitchEstimationAlgorithm algorithm, float sampleRate, int bufferSize, PitchDetectionHandler handler) {
        this.sampleRate = sampleRate;
        this.yinBuffer = new float[bufferSize / 2];
        this.handler = handler;
    }

    @Override
    public boolean process(AudioEvent audioEvent) {
        handler.handlePitch(detect(audioEvent.getFloatBuffer()), audioEvent);
        return true;
    }

    private PitchDetectionResult detect(float[] samples) {
        int half = yinBuffer.length;
        yinBuffer[0] = 1;
        double runningSum = 0;
        for (int tau = 1; tau < half; tau++) {
            double diff = 0;
            for (int j = 0; j < half; j++) {
                double delta = samples[j] - samples[j + tau];
                diff += delta * delta;
            }
            runningSum += diff;
            yinBuffer[tau] = runningSum == 0 ? 1 : (float) (diff * tau / runningSum);
        }
        for (int tau = 2; tau < half; tau++) {
            if (yinBuffer[tau] < THRESHOLD) {
                while (tau + 1 < half && yinBuffer[tau + 1] < yinBuffer[tau]) {
                    tau++;
                }
                return new PitchDetectionResult((float) (sampleRate / refine(tau)), 1 - yinBuffer[tau]);
            }
        }
        return new PitchDetectionResult(-1, 0);
    }

    private double refine(int tau) {
        if (tau + 1 >= yinBuffer.length) {
            return tau;
        }
        double s0 = yinBuffer[tau - 1];
        double s1 = yinBuffer[tau];
        double s2 = yinBuffer[tau + 1];
        double curvature = s0 - 2 * s1 + s2;
        return curvature == 0 ? tau : tau + (s0 - s2) / (2 * curvature);
    }
}

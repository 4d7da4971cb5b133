// Stand-in for TarsosDSP (be.tarsos.dsp.AudioEvent): one frame of samples in [-1, 1) and its time.
package be.tarsos.dsp;

public class AudioEvent {
    private final float[] floatBuffer;
    private final double timeStamp;

    /** timeStamp: the seconds from the start of the audio to the frame's first sample. */
    public AudioEvent(float[] floatBuffer, double timeStamp) {
        this.floatBuffer = floatBuffer;
        this.timeStamp = timeStamp;
    }

    public double getTimeStamp() {
        return timeStamp;
    }

    public float[] getFloatBuffer() {
        return floatBuffer;
    }
}

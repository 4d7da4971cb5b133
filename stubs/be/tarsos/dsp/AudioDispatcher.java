// Stand-in for TarsosDSP (be.tarsos.dsp.AudioDispatcher), which no registry serves. The real one
// pulls audio from an input stream; here the microphone is a device, so the dispatcher is pushed
// the 16-bit little-endian mono PCM that its caller reads (process), cuts it into frames of
// bufferSize samples, stepping by bufferSize - overlap, and hands each frame to its processors.
package be.tarsos.dsp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioDispatcher {
    private final int sampleRate;
    private final int bufferSize;
    private final int overlap;
    private final List<AudioProcessor> processors = new CopyOnWriteArrayList<>();
    private final float[] frame;
    private int filled;
    private boolean started;
    private boolean zeroPadFirstBuffer;
    private long samples;

    public AudioDispatcher(int sampleRate, int bufferSize, int overlap) {
        this.sampleRate = sampleRate;
        this.bufferSize = bufferSize;
        this.overlap = overlap;
        this.frame = new float[bufferSize];
    }

    public void addAudioProcessor(AudioProcessor processor) {
        processors.add(processor);
    }

    /**
     * When set before the first frame, that frame starts with overlap zeros, so the first
     * samples are analysed in the same place as later ones.
     */
    public void setZeroPadFirstBuffer(boolean zeroPadFirstBuffer) {
        this.zeroPadFirstBuffer = zeroPadFirstBuffer;
    }

    public void process(byte[] pcm) {
        if (!started) {
            started = true;
            filled = zeroPadFirstBuffer ? overlap : 0;
        }
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            frame[filled++] = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)) / 32768f;
            samples++;
            if (filled == bufferSize) {
                AudioEvent event = new AudioEvent(frame.clone(), Math.max(0, samples - bufferSize) / (double) sampleRate);
                for (AudioProcessor processor : processors) {
                    if (!processor.process(event)) {
                        break;
                    }
                }
                System.arraycopy(frame, bufferSize - overlap, frame, 0, overlap);
                filled = overlap;
            }
        }
    }
}

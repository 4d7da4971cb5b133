/*
 * Stands in for libresample2's Resample (com.asha.libresample2), a native resampler that is not
 * served. This one resamples 16-bit little-endian interleaved PCM by linear interpolation between
 * neighbouring frames, carrying the last frame and the phase from one block to the next.
 */
package com.asha.libresample2;

import java.nio.ByteBuffer;

public class Resample {
    private double step;
    private int channels;
    /** Where the next output frame falls, in input frames from the start of the next block. */
    private double phase;
    private short[] last;

    public void create(int inRate, int outRate, int bufferSize, int channels) {
        this.step = (double) inRate / outRate;
        this.channels = Math.max(1, channels);
        this.phase = 0;
        this.last = null;
    }

    /**
     * Reads inLength bytes from in's position and writes the resampled frames from index 0 of out,
     * as far as out has room; returns the number of bytes written.
     */
    public int resample(ByteBuffer in, ByteBuffer out, int inLength) {
        int frames = inLength / (2 * channels);
        if (frames == 0) {
            return 0;
        }
        int start = in.position();
        int maxOut = out.capacity() / (2 * channels);
        int written = 0;
        double t = phase;
        while (t < frames - 1 && written < maxOut) {
            int i = (int) Math.floor(t);
            double frac = t - i;
            for (int c = 0; c < channels; c++) {
                double s0 = i < 0 ? (last != null ? last[c] : sample(in, start, 0, c)) : sample(in, start, i, c);
                double s1 = sample(in, start, i + 1, c);
                short v = (short) Math.round(s0 + (s1 - s0) * frac);
                int at = (written * channels + c) * 2;
                out.put(at, (byte) v);
                out.put(at + 1, (byte) (v >> 8));
            }
            written++;
            t += step;
        }
        phase = t - frames;
        if (last == null) {
            last = new short[channels];
        }
        for (int c = 0; c < channels; c++) {
            last[c] = sample(in, start, frames - 1, c);
        }
        return written * channels * 2;
    }

    private short sample(ByteBuffer in, int start, int frame, int channel) {
        int at = start + (frame * channels + channel) * 2;
        return (short) ((in.get(at) & 0xff) | (in.get(at + 1) << 8));
    }
}

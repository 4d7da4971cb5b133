/*
 * Checks that PcmHelper splits interleaved 16-bit stereo input into a microphone channel resampled
 * to half its rate and a mix channel kept at its rate with added gain. put and get write and read
 * little-endian shorts.
 */
package com.belbevio.muse.audio.record;

import static org.junit.Assert.assertEquals;

import android.media.AudioFormat;

import com.belbevio.muse.audio.config.AudioConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PcmHelperTest {

    @Test
    public void splitsTheMicFromTheMixResamplingTheMicAndRaisingTheMix() {
        PcmHelper helper = new PcmHelper("player", new AudioConfig(), mono(22050), mono(44100), false);
        helper.setNeedRecord(true);
        // 1024 stereo frames: the first channel a ramp (the microphone), the second the mix.
        byte[] in = new byte[AudioConfig.BUFFER_SIZE];
        for (int f = 0; f < 1024; f++) {
            // Microphone sample f is 10*f, so keeping every second sample gives 20*i at output
            // index i.
            put(in, 4 * f, (short) (f * 10));
            // The mix alternates between 1000 and -20000, one value that stays in range after gain
            // and one that overflows.
            put(in, 4 * f + 2, (short) (f % 2 == 0 ? 1000 : -20000));
        }

        PcmBuffer out = helper.process(in, new AudioConfig());

        // Half the rate: every second microphone sample.
        byte[] mic = out.getLeft();
        assertEquals(512, mic.length / 2);
        for (int i = 0; i < mic.length / 2; i++) {
            assertEquals(i * 20, get(mic, 2 * i));
        }
        // The mix keeps its rate and gains 13 dB, clamped to 16 bits.
        byte[] mix = out.getRight();
        assertEquals(1024, mix.length / 2);
        // 1000 times about 4.467, the factor for 13 dB, gives 4466. -20000 times the same factor
        // would be about -89000, below -32768, so it clamps to Short.MIN_VALUE.
        assertEquals(4466, get(mix, 0));
        assertEquals(Short.MIN_VALUE, get(mix, 2));
    }

    private static AudioConfig mono(int rate) {
        return new AudioConfig() {
            @Override
            public int getSampleRate() {
                return rate;
            }

            @Override
            public int getChannelConfig() {
                return AudioFormat.CHANNEL_IN_MONO;
            }
        };
    }

    private static void put(byte[] pcm, int at, short v) {
        pcm[at] = (byte) v;
        pcm[at + 1] = (byte) (v >> 8);
    }

    private static short get(byte[] pcm, int at) {
        return (short) ((pcm[at] & 0xff) | (pcm[at + 1] << 8));
    }
}

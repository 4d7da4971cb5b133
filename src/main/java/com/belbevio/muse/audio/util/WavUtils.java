package com.belbevio.muse.audio.util;

import android.media.AudioFormat;

import com.belbevio.muse.audio.config.AudioConfig;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The canonical 44-byte RIFF/WAVE header for PCM, and the channel count of an input channel mask.
 */
public class WavUtils {
    public static final int HEADER_SIZE = 44;

    public static int getChannelCount(int channelConfig) {
        return channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
    }

    /**
     * Header for a file of totalLength bytes, header included: the data chunk is everything after
     * the first 44 bytes.
     */
    public static byte[] createHeader(long totalLength, AudioConfig config) {
        int channels = getChannelCount(config.getChannelConfig());
        int bits = config.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
        int blockAlign = channels * bits / 8;
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[]{'R', 'I', 'F', 'F'});
        header.putInt((int) (totalLength - 8));
        header.put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
        header.putInt(16);
        header.putShort((short) 1);
        header.putShort((short) channels);
        header.putInt(config.getSampleRate());
        header.putInt(config.getSampleRate() * blockAlign);
        header.putShort((short) blockAlign);
        header.putShort((short) bits);
        header.put(new byte[]{'d', 'a', 't', 'a'});
        header.putInt((int) (totalLength - HEADER_SIZE));
        return header.array();
    }
}

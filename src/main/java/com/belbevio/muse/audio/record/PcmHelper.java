/*
 * Prepares each recorded PCM buffer for two consumers. Mono data is passed as both sides. Stereo
 * 16-bit frames are split into left and right arrays, with mixLeft choosing which input sample
 * goes left. Each side is downsampled when the recording rate is above its target rate, and when
 * needRecord is set the right side also gets a 13 dB gain. The returned PcmBuffer and its arrays
 * are reused and overwritten on every call.
 */
package com.belbevio.muse.audio.record;

import android.media.AudioFormat;

import com.asha.libresample2.Resample;
import com.belbevio.muse.audio.config.AudioConfig;
import com.belbevio.muse.audio.util.WavUtils;
import com.belbevio.muse.common.utils.DeviceUtils;

import java.nio.ByteBuffer;
import java.util.HashMap;
import timber.log.Timber;

/**
 * pcm数据左右声道分离，立体声混合麦克风音频到左声道，麦克风音频到右声道，处理左右声道音量平衡，处理左右声道采样率不一致。
 */
public class PcmHelper {

  //根据通道从pcm文件的帧数据中分离出左右声道的数据，并分别进行重采样
  private PcmBuffer output;
  //分离出来的左声道数据（未进行重采样）
  private byte[] leftBuf;
  //分离出来的右声道数据
  private byte[] rightBuf;

  /**
   * Direct buffers for the resampler, each sized to hold one side's half of a full recording
   * buffer.
   */
  private ByteBuffer inBuffer;
  private ByteBuffer outBuffer;
  private int outLength;
  private Resample leftResample;
  private Resample rightResample;
  private byte[] mixedBuf;
  //重采样后的，还未进行音量调节的右声道数据
  private byte[] rightMixedBuf;
  private boolean mixLeft;
  /**
   * 13 dB as a linear factor: 10^(13/20) ≈ 4.47.
   */
  private double gain;
  /**
   * One reusable output array per resampled length, for each side.
   */
  private final HashMap<Integer, byte[]> leftCache = new HashMap<>();
  private final HashMap<Integer, byte[]> rightCache = new HashMap<>();
  //是否需要录音
  private boolean needRecord = false;

  public PcmHelper(String channel, AudioConfig bufferConfig, AudioConfig leftConfig,
      AudioConfig rightConfig, boolean mixLeft) {
    Timber.d("PcmHelper init channel: %s needStoreReverse: %s", channel, mixLeft);
    init(channel, bufferConfig, leftConfig, rightConfig, mixLeft);
  }

  public void setNeedRecord(boolean needRecord) {
    Timber.d("PcmHelper setNeedRecord: %s", needRecord);
    this.needRecord = needRecord;
  }

  private void init(String channel, AudioConfig bufferConfig, AudioConfig leftConfig,
      AudioConfig rightConfig, boolean mixLeft) {
    Timber.d("PcmHelper audioConfig rate: %s, bufferSize: %s", bufferConfig.getSampleRate(),
        bufferConfig.getBufferSize());
    this.leftBuf = new byte[bufferConfig.getBufferSize() / 2];
    this.rightBuf = new byte[bufferConfig.getBufferSize() / 2];
    this.inBuffer = ByteBuffer.allocateDirect(bufferConfig.getBufferSize() / 2);
    this.outBuffer = ByteBuffer.allocateDirect(bufferConfig.getBufferSize() / 2);
    this.output = new PcmBuffer();
    // Sets whether the second sample of each frame goes left; the split itself happens in
    // splitChannels.
    this.mixLeft = shouldMixLeft(channel, mixLeft);
    if (this.mixLeft) {
      Timber.d("PcmHelper channel left: mixed, right: mic");
    } else {
      Timber.d("PcmHelper channel left: mic, right: mixed");
    }
    //选配音样本率比buffersize对应的样本率小时，直接进行重采样
    if (this.needsResample(bufferConfig.getSampleRate(), leftConfig.getSampleRate())) {
      Timber.d("PcmHelper leftResample rate: %s", leftConfig.getSampleRate());
      this.leftResample = new Resample();
      this.leftResample
          .create(bufferConfig.getSampleRate(), leftConfig.getSampleRate(),
              bufferConfig.getBufferSize(),
              WavUtils.getChannelCount(leftConfig.getChannelConfig()));
    } else {
      Timber.d("PcmHelper left not need to resample");
    }

    if (this.needsResample(bufferConfig.getSampleRate(), rightConfig.getSampleRate())) {
      Timber.d("PcmHelper rightResample rate: %s", rightConfig.getSampleRate());
      this.rightResample = new Resample();
      this.rightResample
          .create(bufferConfig.getSampleRate(), rightConfig.getSampleRate(),
              bufferConfig.getBufferSize(),
              WavUtils.getChannelCount(rightConfig.getChannelConfig()));
    } else {
      Timber.d("PcmHelper right not need to resample");
    }
    this.gain = Math.pow(10, 13.0f / 20);
  }

  public PcmBuffer process(byte[] data, AudioConfig bufferConfig) {
    if (data == null || data.length == 0) {
      return null;
    }
    int channel = bufferConfig.getChannelConfig();
    switch (channel) {
      case AudioFormat.CHANNEL_IN_LEFT:
      case AudioFormat.CHANNEL_IN_RIGHT:
      // Single-channel input puts the same array on both sides, with no resampling and no gain.
      case AudioFormat.CHANNEL_IN_MONO:
        output.setLeft(data);
        output.setRight(data);
        return output;
      case AudioFormat.CHANNEL_IN_STEREO:
        return splitChannels(data);
      default:
        return null;
    }
  }

  /*
    1、分离左右声道
    2、重采样左声道数据，定义的采样率与设备录音时的采样率不同，缩减了采样点，但是未改变时长
   */
  private PcmBuffer splitChannels(byte[] data) {
    if (data == null || data.length == 0) {
      return null;
    }
    // Each 4-byte frame holds two 16-bit samples; a trailing partial frame is skipped. With
    // mixLeft, frame [a,b,c,d] puts c,d on the left and a,b on the right, otherwise the reverse.
    // 4096 input bytes give 2048 bytes per side.
    for (int i = 0, len = data.length, offset = 0; i < len; i += 4) {
      if (i + 3 < data.length) {
        if (mixLeft) {
          leftBuf[offset] = data[i + 2];
          leftBuf[offset + 1] = data[i + 3];
          rightBuf[offset] = data[i];
          rightBuf[offset + 1] = data[i + 1];
        } else {
          leftBuf[offset] = data[i];
          leftBuf[offset + 1] = data[i + 1];
          rightBuf[offset] = data[i + 2];
          rightBuf[offset + 1] = data[i + 3];
        }
        offset += 2;
      }
    }
    //重采样左声道
    output.setLeft(resampleLeft(leftBuf));
    //如果不需要录音，则不需要处理右声道
    if (needRecord) {
      output.setRight(resampleRight(rightBuf));
    } else {
      output.setRight(rightBuf);
    }
    return output;
  }

  private boolean shouldMixLeft(String channel, boolean mixLeft) {
    // The checks run in order: emulator is never swapped; sdm devices or channels always are;
    // "common" inverts the flag, so ("common", true) gives false; any other channel gives false.
    if (DeviceUtils.isEmulator()) {
      return false;
    }

    if (DeviceUtils.isSdmDevice() || DeviceUtils.isSdmProDevice()
        || "sdm".equals(channel) || "sdm_pro".equals(channel)) {
      return true;
    }

    if ("common".equals(channel)) {  // 通用
      return !mixLeft;
    }

    return false;
  }

  private byte[] resampleLeft(byte[] pcm) {
    if (leftResample == null) {
      return pcm;
    }
    // put, flip and mark make the whole side readable from position 0; clearing both buffers
    // afterwards readies them for the next buffer.
    inBuffer.put(pcm, 0, pcm.length);
    inBuffer.flip();
    inBuffer.mark();
    //采样率是playbufferconfig的左声道时
    outLength = leftResample
        .resample(inBuffer, outBuffer, inBuffer.remaining());
    // The copy is exactly outLength bytes long, since the array is picked from the cache by that
    // length.
    mixedBuf = getCachedLeft(outLength);
    outBuffer.get(mixedBuf, 0, outLength);
    inBuffer.clear();
    outBuffer.clear();
    return mixedBuf;
  }

  private byte[] resampleRight(byte[] pcm) {
    if (rightResample == null) {
      // Without a resampler, the gain is applied to rightBuf at its recorded rate.
      return applyGain(pcm);
    }
    inBuffer.put(pcm, 0, pcm.length);
    inBuffer.flip();
    inBuffer.mark();
    outLength = rightResample
        .resample(inBuffer, outBuffer, inBuffer.remaining());
    rightMixedBuf = getCachedRight(outLength);
    outBuffer.get(rightMixedBuf, 0, outLength);
    inBuffer.clear();
    outBuffer.clear();
    return applyGain(rightMixedBuf);
  }

  private byte[] applyGain(byte[] origin) {
    if (origin == null || origin.length == 0) {
      return origin;
    }
    // If origin itself came from rightCache at this length, result is the same array. Each sample
    // is read before its two bytes are overwritten, so the in-place pass still works.
    byte[] result = getCachedRight(origin.length);
    for (int i = 0, len = result.length; i < len; i+= 2) {
      double v = (double) readShort(origin, i) * gain;
      // Clamped to the 16-bit range: a sample of 10000 times 4.47 is about 44700, which is stored
      // as 32767.
      if (v > Short.MAX_VALUE) {
        v = Short.MAX_VALUE;
      } else if (v < Short.MIN_VALUE) {
        v = Short.MIN_VALUE;
      }
      short output = (short) v;
      result[i] = (byte) (output & 0xff);
      result[i + 1] = (byte) ((output >> 8) & 0xff);
    }
    return result;
  }

  private byte[] getCachedLeft(int len) {
    byte[] result = leftCache.get(len);
    if (result == null) {
      result = new byte[len];
      leftCache.put(len, result);
    }
    return result;
  }

  private byte[] getCachedRight(int len) {
    byte[] result = rightCache.get(len);
    if (result == null) {
      result = new byte[len];
      rightCache.put(len, result);
    }
    return result;
  }


  private static short readShort(byte[] buf, int i) {
    // Little-endian: the low byte is masked and the high byte keeps its sign, so [0x10, 0xFF]
    // reads as -240.
    return (short)((buf[i] & 0xff) | (buf[i + 1] << 8));
  }

  private boolean needsResample(int src, int dst) {
    // Only a higher source rate counts; equal rates need no resampler.
    return src > dst;
  }


}

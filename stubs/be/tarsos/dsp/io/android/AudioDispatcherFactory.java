// Stand-in for TarsosDSP (be.tarsos.dsp.io.android.AudioDispatcherFactory). The real factory
// opens the default microphone; the microphone is a device, so the dispatcher made here is fed
// the samples its caller hands it (AudioDispatcher.process).
package be.tarsos.dsp.io.android;

import be.tarsos.dsp.AudioDispatcher;

public class AudioDispatcherFactory {
    private AudioDispatcherFactory() {
    }

    public static AudioDispatcher fromDefaultMicrophone(int sampleRate, int audioBufferSize, int bufferOverlap) {
        return new AudioDispatcher(sampleRate, audioBufferSize, bufferOverlap);
    }
}

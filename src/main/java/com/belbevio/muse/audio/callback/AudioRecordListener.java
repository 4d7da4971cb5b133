package com.belbevio.muse.audio.callback;

import com.belbevio.muse.audio.record.PcmBuffer;

/**
 * What AudioRecorder reports: its start, a start refused because it already runs, each read of the
 * microphone (on the reading thread) and its stop.
 */
public interface AudioRecordListener {
    void onInit();

    void onAlreadyRunning();

    void onData(PcmBuffer pcm);

    void onStop();
}

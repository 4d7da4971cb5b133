package com.belbevio.muse.audio.file;

import java.io.File;
import k.a.a_2;

/**
 * audioSaver must be set before any callback. Results go to its current listener and recordTask.
 */
class AudioSaverConvertListener implements AudioConverter.ConvertListener {

    AudioSaver audioSaver;

    @Override
    public void onSuccess(String tag, File file) {
        a_2.b("AudioSaver convert success.");
        audioSaver.listener.onSuccess(audioSaver.recordTask, file);
    }

    @Override
    public void onFailure(String error) {
        a_2.b("AudioSaver convert fail.");
        audioSaver.listener.onFailure(audioSaver.recordTask, error);
    }
}

/*
 * Passes AudioConverter results to the AudioSaver's listener, pairing them with the saver's
 * current record item; audioSaver must be set before the first callback.
 */
package com.belbevio.muse.audio.file;

import java.io.File;
import timber.log.Timber;

class AudioSaverConvertListener implements AudioConverter.ConvertListener {

    AudioSaver audioSaver;

    @Override
    public void onSuccess(String tag, File file) {
        Timber.d("AudioSaver convert success.");
        audioSaver.listener.onSuccess(audioSaver.recordTask, file);
    }

    @Override
    public void onFailure(String error) {
        Timber.d("AudioSaver convert fail.");
        audioSaver.listener.onFailure(audioSaver.recordTask, error);
    }
}

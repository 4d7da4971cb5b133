package com.belbevio.muse.audio.callback;

import com.belbevio.muse.record.store.RecordItem;

import java.io.File;

/**
 * How the saving of one recording ends: the WAV file on success, or the reason it was dropped.
 */
public interface RecordSaveCallback {
    void onStart(String mediaId);

    void onSuccess(RecordItem record, File file);

    void onFailure(RecordItem record, String error);
}

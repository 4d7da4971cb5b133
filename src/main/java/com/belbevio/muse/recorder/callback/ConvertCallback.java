package com.belbevio.muse.recorder.callback;

import java.io.File;

/**
 * The end of converting a saved recording, named by the tag it was queued under.
 */
public interface ConvertCallback {
    void onSuccess(String recordId, File file);

    void onFail(String recordId, String error);
}

/*
 * Stands in for the Qiniu SDK's UploadOptions (com.qiniu.android.storage): the progress handler and
 * cancellation signal of one upload. Custom parameters, the MIME type and the CRC check are taken
 * and not needed by the stand-in's store.
 */
package com.qiniu.android.storage;

import java.util.Map;

public final class UploadOptions {
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}

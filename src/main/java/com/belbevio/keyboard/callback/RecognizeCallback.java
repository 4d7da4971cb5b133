package com.belbevio.keyboard.callback;

import java.util.List;

/**
 * Results of a handwriting recognition, delivered to the callback registered under the tag of the
 * request.
 */
public interface RecognizeCallback {

    void onResult(List<String> candidates);

    void onError(int code, String msg);
}

package com.belbevio.keyboard.recognize.manager;

import java.util.List;

/**
 * Results of the composing recognizer (RecognizerManager). Called on the recognizer's worker
 * thread.
 */
public interface RecognizeCallback {

    /** The composing text to show while input goes on. */
    void onInputChange(String processed);

    /** A candidate was chosen: the text to commit. */
    void onInputFinish(String inputChar);

    /** One page of candidates for the composing text; empty when there are none. */
    void onCandidates(List<String> candidates);

    void onFail(int errCode, String errMsg);
}

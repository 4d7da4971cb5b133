/*
 * Builds the request objects for the speech engine: the parameters for a full ASR, NLP and TTS
 * session, plus standalone TTS requests.
 */
package com.belbevio.mi.action;

import com.xiaomi.ai.AsrRequest;
import com.xiaomi.ai.NlpRequest;
import com.xiaomi.ai.SpeechEngine;
import com.xiaomi.ai.TtsRequest;

public class SpeechRequestFactory {

    /**
     * The volume argument is applied only to the TTS part of the session; the ASR request comes
     * from createAsrRequest.
     */
    public static SpeechEngine.ParamBuilder buildParams(int volume) {
        SpeechEngine.ParamBuilder builder = new SpeechEngine.ParamBuilder();

        AsrRequest asrRequest = createAsrRequest();
        NlpRequest nlpRequest = new NlpRequest();
        nlpRequest.setNlpVersion("2.2");

        TtsRequest ttsRequest = new TtsRequest();
        ttsRequest.setTtsVolume(volume);

        return builder.needAsr().setAsrRequest(asrRequest)
                .needNlp().setNlpRequest(nlpRequest)
                .needTts().setTtsRequest(ttsRequest);
    }

    public static AsrRequest createAsrRequest() {
        AsrRequest asrRequest = new AsrRequest();
        asrRequest.enableEncoder(true);
        asrRequest.setEncodeMode((short) 4, 1280, 32000);
        asrRequest.setUseVad(true);
        asrRequest.setVadMode(AsrRequest.VadMode.VAD_MODE_CLOUD);
        // Buffer input mode matches feeding audio through addBuffer.
        asrRequest.setDataInputMode(AsrRequest.DataInputMode.DATA_INPUT_MODE_BUFFER);
        return asrRequest;
    }

    /**
     * No volume is set here; callers such as speakWithVolume set it afterwards.
     */
    public static TtsRequest createTtsRequest(String txt) {
        TtsRequest ttsRequest = new TtsRequest();
        ttsRequest.setTextToSpeak(txt);
        return ttsRequest;
    }
}

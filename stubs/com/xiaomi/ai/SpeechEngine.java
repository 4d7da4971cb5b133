/*
 * Stands in for the Xiaomi speech SDK's SpeechEngine (com.xiaomi.ai), which streams audio to
 * Xiaomi's cloud for recognition, understanding and speech. Nothing is sent off this machine: the
 * stand-in recognises what a test offers through offerResult. A session (startIntegrally) reports
 * ready at its first audio buffer and the level of each buffer; when a result has been offered it
 * then reports the speech, the recognised query, the intent (when NLP was asked for) and the spoken
 * answer (when TTS was asked for), and the session ends. Speech is reported as played at once;
 * nothing is heard. Callbacks come on the main thread.
 */
package com.xiaomi.ai;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SpeechEngine {
    private static final Queue<SpeechResult> offered = new ConcurrentLinkedQueue<>();
    private static final Object TTS = new Object();

    private final Handler main = new Handler(Looper.getMainLooper());
    private AsrListener asrListener;
    private NlpListener nlpListener;
    private TtsListener ttsListener;
    private ParamBuilder session;
    private boolean ready;

    private SpeechEngine() {
    }

    /** The result that the next session to hear audio recognises. */
    public static void offerResult(SpeechResult result) {
        offered.add(result);
    }

    public static SpeechEngine createEngine(Context context, int mode, String url, boolean useTls) {
        return new SpeechEngine();
    }

    /** The third-party token for the cloud, which the stand-in does not call. */
    public void updateTPAuth(String token) {
    }

    public void setUserAgent(String userAgent) {
    }

    public void setAsrLisnter(AsrListener listener) {
        this.asrListener = listener;
    }

    public void setNlpListener(NlpListener listener) {
        this.nlpListener = listener;
    }

    public void setTtsListener(TtsListener listener) {
        this.ttsListener = listener;
    }

    public void setServiceEventListener(ServiceEventListener listener) {
    }

    public synchronized void startIntegrally(ParamBuilder params) {
        session = params;
        ready = false;
    }

    public synchronized void addBuffer(byte[] buffer, int offset, int length) {
        ParamBuilder params = session;
        if (params == null || !params.asr) {
            return;
        }
        AsrListener asr = asrListener;
        if (!ready) {
            ready = true;
            post(() -> asr.onReadyForSpeech());
        }
        float level = rmsDb(buffer, offset, length);
        post(() -> asr.onRmsChanged(level));
        SpeechResult result = offered.poll();
        if (result == null) {
            return;
        }
        session = null;
        post(() -> {
            asr.onBeginningOfSpeech();
            asr.onPartialResults(result);
            asr.onEndOfSpeech();
            asr.onResults(result);
        });
        if (params.nlp && nlpListener != null) {
            NlpListener nlp = nlpListener;
            post(() -> nlp.onResult(result));
        }
        if (params.tts && !TextUtils.isEmpty(result.getToSpeak())) {
            say();
        }
    }

    public void speak(TtsRequest request) {
        if (request != null && !TextUtils.isEmpty(request.textToSpeak)) {
            say();
        }
    }

    public void cancelTTS() {
        main.removeCallbacksAndMessages(TTS);
    }

    private void say() {
        TtsListener tts = ttsListener;
        if (tts == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        main.postAtTime(tts::onTtsTransStart, TTS, now);
        main.postAtTime(() -> tts.onPlayStart(null), TTS, now);
        main.postAtTime(() -> tts.onTtsTransEnd(true), TTS, now);
        main.postAtTime(tts::onPlayFinish, TTS, now);
    }

    private void post(Runnable r) {
        main.post(r);
    }

    /** The level of 16-bit little-endian PCM in decibels below full scale. */
    private static float rmsDb(byte[] buffer, int offset, int length) {
        double sum = 0;
        int samples = length / 2;
        for (int i = 0; i < samples; i++) {
            int at = offset + i * 2;
            short s = (short) ((buffer[at] & 0xff) | (buffer[at + 1] << 8));
            sum += (double) s * s;
        }
        double rms = samples > 0 ? Math.sqrt(sum / samples) : 0;
        return rms > 0 ? (float) (20 * Math.log10(rms / 32768)) : -96f;
    }

    /** What a session does: recognise (ASR), understand (NLP) and answer aloud (TTS). */
    public static class ParamBuilder {
        boolean asr;
        boolean nlp;
        boolean tts;

        public ParamBuilder needAsr() {
            asr = true;
            return this;
        }

        public ParamBuilder setAsrRequest(AsrRequest request) {
            return this;
        }

        public ParamBuilder needNlp() {
            nlp = true;
            return this;
        }

        public ParamBuilder setNlpRequest(NlpRequest request) {
            return this;
        }

        public ParamBuilder needTts() {
            tts = true;
            return this;
        }

        public ParamBuilder setTtsRequest(TtsRequest request) {
            return this;
        }
    }
}

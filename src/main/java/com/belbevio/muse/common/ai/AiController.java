package com.belbevio.muse.common.ai;

import android.content.Context;

import com.belbevio.mi.MiManager;
import com.belbevio.mi.action.MiAiManager;
import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.callback.ai.RecordCallback;
import com.belbevio.muse.common.callback.ai.ResultListener;
import com.belbevio.muse.ifly.AiuiManager;
import com.belbevio.muse.record.RecordEngine;

import timber.log.Timber;

/**
 * The voice assistant's listening: while it listens, the microphone's sound from the recording
 * engine goes to the assistant backends (each takes it only while it runs). It also keeps the
 * assistant type and the app's own result handler, and stops the spoken answers.
 */
public final class AiController {
    private static final AiController INSTANCE = new AiController();

    private Context context;
    private String channel;
    private int aiType;
    private ResultListener resultListener;
    private volatile boolean listening;

    private final RecordCallback feed = pcm -> {
        if (!listening) {
            return;
        }
        MiManager.getInstance().feedAudio(pcm);
        AiuiManager.getInstance().sendAudio(pcm);
    };

    public static AiController getInstance() {
        return INSTANCE;
    }

    private AiController() {
    }

    /** channel names the app to the backends. */
    public void init(Context context, String channel) {
        this.context = context.getApplicationContext();
        this.channel = channel;
        Timber.d("AiController init %s", channel);
    }

    public void setAiType(int type) {
        aiType = type;
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public void startListening() {
        Timber.d("AiController startListening");
        listening = true;
        CommonConfig.listeningStarted = true;
        RecordEngine.getInstance().setRecordCallback(feed);
    }

    public void stopListening() {
        Timber.d("AiController stopListening");
        listening = false;
        RecordEngine.getInstance().setRecordCallback(null);
    }

    /** Starts listening when nothing else has started it. */
    public void autoStart() {
        if (!listening) {
            startListening();
        }
    }

    public void stopTts() {
        MiAiManager.getInstance().stopTts();
    }
}

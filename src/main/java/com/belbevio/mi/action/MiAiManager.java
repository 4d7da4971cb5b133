/*
 * Runs one voice session at a time on a Xiaomi SpeechEngine and reports how each one ends through
 * a MiAiCallback. The first audio buffer after a reset starts a combined ASR, NLP and TTS session.
 * The NLP result is routed to an ActionHandler chosen by its action string, and the listener is
 * told how long to keep the reply text visible. Every ending path (NLP result, error, unknown,
 * timeout, TTS finish, service event) goes through resetStatus, so the next buffer starts a fresh
 * session. The shared ttsPending flag decides whether the engine's own spoken reply is allowed to
 * play.
 */
package com.belbevio.mi.action;

import android.content.Context;
import android.media.AudioTrack;
import android.text.TextUtils;

import com.belbevio.mi.action.handler.ActionHandler;
import com.belbevio.mi.action.handler.a_2;
import com.belbevio.mi.action.handler.aa;
import com.belbevio.mi.action.handler.ab;
import com.belbevio.mi.action.handler.ac;
import com.belbevio.mi.action.handler.ad;
import com.belbevio.mi.action.handler.ae;
import com.belbevio.mi.action.handler.af;
import com.belbevio.mi.action.handler.ag;
import com.belbevio.mi.action.handler.ah;
import com.belbevio.mi.action.handler.ai;
import com.belbevio.mi.action.handler.aj;
import com.belbevio.mi.action.handler.ak;
import com.belbevio.mi.action.handler.al;
import com.belbevio.mi.action.handler.am;
import com.belbevio.mi.action.handler.an;
import com.belbevio.mi.action.handler.ao;
import com.belbevio.mi.action.handler.ap;
import com.belbevio.mi.action.handler.aq;
import com.belbevio.mi.action.handler.ar;
import com.belbevio.mi.action.handler.as;
import com.belbevio.mi.action.handler.at;
import com.belbevio.mi.action.handler.b_2;
import com.belbevio.mi.action.handler.d_2;
import com.belbevio.mi.action.handler.e_2;
import com.belbevio.mi.action.handler.f_2;
import com.belbevio.mi.action.handler.g_2;
import com.belbevio.mi.action.handler.h_2;
import com.belbevio.mi.action.handler.i_2;
import com.belbevio.mi.action.handler.j_2;
import com.belbevio.mi.action.handler.k_2;
import com.belbevio.mi.action.handler.l;
import com.belbevio.mi.action.handler.m;
import com.belbevio.mi.action.handler.n;
import com.belbevio.mi.action.handler.o;
import com.belbevio.mi.action.handler.p;
import com.belbevio.mi.action.handler.q;
import com.belbevio.mi.action.handler.r;
import com.belbevio.mi.action.handler.s;
import com.belbevio.mi.action.handler.t;
import com.belbevio.mi.action.handler.u;
import com.belbevio.mi.action.handler.v;
import com.belbevio.mi.action.handler.w;
import com.belbevio.mi.action.handler.x;
import com.belbevio.mi.action.handler.y;
import com.belbevio.mi.action.handler.z;
import com.belbevio.mi.action.parser.QueryParser;
import com.belbevio.mi.callback.MiAiCallback;
import com.belbevio.mi.model.MiAnswer;
import com.belbevio.muse.common.voice.listener.TtsPlayListener;
import com.belbevio.muse.common.voice.listener.VoiceActionListener;
import com.xiaomi.ai.AsrListener;
import com.xiaomi.ai.NlpListener;
import com.xiaomi.ai.PCMInfo;
import com.xiaomi.ai.ServiceEvent;
import com.xiaomi.ai.ServiceEventListener;
import com.xiaomi.ai.SpeechEngine;
import com.xiaomi.ai.SpeechError;
import com.xiaomi.ai.SpeechResult;
import com.xiaomi.ai.TtsListener;
import com.xiaomi.ai.TtsRequest;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class MiAiManager {

    private static MiAiManager instance;

    /**
     * Lazily creates the single instance on first call; the constructor registers all handlers
     * then, before init has run.
     */
    public static MiAiManager getInstance() {
        if (instance == null) {
            instance = new MiAiManager();
        }
        return instance;
    }

    private Context context;
    private MiAiCallback callback;
    private SpeechEngine engine;
    private VoiceActionListener authListener;
    private TtsPlayListener audioListener;
    private HashMap<String, ActionHandler> actionHandlers = new HashMap<>();
    private Disposable timeoutTask;

    private MiAiManager() {
        registerActions();
    }

    private int ttsVolume = 50;
    /**
     * True until the first buffer of a session arrives; that buffer triggers startEngine.
     */
    private boolean firstBuffer = true;
    private boolean stopped = false;
    /**
     * Makes notifyStart fire once per session, on the first partial ASR result.
     */
    private boolean partialReceived = false;
    /**
     * Read and cleared by onTtsTransStart: when it is false, engine-generated speech is cancelled
     * as soon as it starts.
     */
    private boolean ttsPending = false;

    /**
     * context must be stored before createEngine, which passes it to SpeechEngine.createEngine;
     * calls that need the engine do nothing until this has run.
     */
    public void init(Context context, String url, String token) {
        this.context = context;
        Timber.d("MiAiManager init");
        this.createEngine(url, token);
        QueryParser.getInstance().init();
    }

    public void setCallback(MiAiCallback callback) {
        this.callback = callback;
    }

    public void setAuthListener(VoiceActionListener authListener) {
        this.authListener = authListener;
    }

    public void setAudioListener(TtsPlayListener audioListener) {
        this.audioListener = audioListener;
    }

    /**
     * Does nothing before init, because engine is null until then.
     */
    public void updateToken(String token) {
        Timber.d("MiAiManager updateMiToken");
        if (engine != null) {
            try {
                engine.updateTPAuth(token);
            } catch (Exception e) {
                Timber.d(e);
            }
        }
    }

    public void setTtsVolume(int volume) {
        Timber.d("MiAiManager setTtsVolume: %s", volume);
        // Any value outside 0..100 falls back to the default, e.g. 120 becomes 50.
        if (volume > 100 || volume < 0) {
            volume = 50;
        }

        this.ttsVolume = volume;

        // Zero is raised to 1, so TTS volume is never silent; 0 becomes 1.
        if (volume == 0) {
            this.ttsVolume = 1;
        }
    }

    /**
     * Arms the 10-second watchdog; a partial ASR result or any session end cancels it.
     */
    public void startTimeout() {
        scheduleTimeout();
    }

    /**
     * Buffers are dropped while stopped is set; resetStatus clears it at the end of each session.
     */
    public void feedAudio(byte[] buffer) {
        if (stopped) {
            return;
        }

        // Starting the engine here, not in init, means each session begins with the first audio
        // after a reset.
        if (firstBuffer) {
            startEngine();
            firstBuffer = false;
        }

        if (engine != null) {
            try {
                engine.addBuffer(buffer, 0, buffer.length);
            } catch (Exception ignored) {
            }
        }
    }

    public void speak(String text) {
        speakWithVolume(text, ttsVolume);
    }

    /**
     * ttsPending is set so onTtsTransStart lets this requested speech play instead of cancelling
     * it.
     */
    public void speakWithVolume(String text, int volume) {
        TtsRequest request = SpeechRequestFactory.createTtsRequest(text);
        request.setTtsVolume(volume);

        if (engine != null) {
            engine.speak(request);
            ttsPending = true;
        }
    }

    /**
     * audioListener.onPlayEnd is called even when nothing was playing or cancelTTS threw, so
     * listeners always see an end.
     */
    public void stopTts() {
        if (engine != null) {
            try {
                engine.cancelTTS();
            } catch (Exception e) {
            }
        }

        if (audioListener != null) {
            audioListener.onPlayEnd();
        }
    }

    public void cancel() {
        cancelTimeout();
        stopTts();
    }

    private void createEngine(String url, String token) {
        // All four listeners are attached here; results only reach this class after this has run.
        engine = SpeechEngine.createEngine(context, 1, url, true);
        engine.updateTPAuth(token);
        engine.setUserAgent("S12; OS/OpenWrt Channel/Daily Rom/1.9.3 SSE/soundai");
        engine.setAsrLisnter(asrListener);
        engine.setNlpListener(nlpListener);
        engine.setTtsListener(ttsListener);
        engine.setServiceEventListener(serviceListener);
    }

    private void startEngine() {
        if (engine != null) {
            // Stops any reply still playing before a new recognition session starts.
            stopTts();

            SpeechEngine.ParamBuilder builder = SpeechRequestFactory.buildParams(ttsVolume);
            engine.startIntegrally(builder);
        }
    }

    /**
     * Each handler is keyed by its getAction value, so if two share an action, the one registered
     * later replaces the earlier.
     */
    private void registerActions() {
        registerHandler(new b_2());
        registerHandler(new af());
        registerHandler(new aa());
        registerHandler(new ad());
        registerHandler(new am());
        registerHandler(new ae());
        registerHandler(new al());
        registerHandler(new ap());
        registerHandler(new ag());
        registerHandler(new ah());
        registerHandler(new ai());
        registerHandler(new aj());
        registerHandler(new ac());
        registerHandler(new a_2());
        registerHandler(new z());
        registerHandler(new y());
        registerHandler(new as());
        registerHandler(new ar());
        registerHandler(new ao());
        registerHandler(new an());
        registerHandler(new x());
        registerHandler(new w());
        registerHandler(new ak());
        registerHandler(new q());
        registerHandler(new o());
        registerHandler(new m());
        registerHandler(new v());
        registerHandler(new r());
        registerHandler(new s());
        registerHandler(new l());
        registerHandler(new t());
        registerHandler(new k_2());
        registerHandler(new p());
        registerHandler(new u());
        registerHandler(new n());
        registerHandler(new ab());
        registerHandler(new f_2());
        registerHandler(new i_2());
        registerHandler(new at());
        registerHandler(new d_2());
        registerHandler(new e_2());
        registerHandler(new j_2());
        registerHandler(new aq());
        registerHandler(new g_2());
        registerHandler(new h_2());
    }

    /**
     * Public so more handlers can be added after construction; a duplicate action key overwrites
     * the existing entry.
     */
    public void registerHandler(ActionHandler handler) {
        actionHandlers.put(handler.getAction(), handler);
    }

    /**
     * Clearing firstBuffer makes the next fed buffer open a new engine session; it also stops any
     * pending timeout.
     */
    private void resetStatus() {
        Timber.d("MiAiManager resetStatus");
        cancelTimeout();
        firstBuffer = true;
        stopped = false;
        partialReceived = false;
    }

    private void notifyStart() {
        Timber.d("MiAiManager onStart");
        if (callback != null) {
            callback.onStart();
        }
    }

    /**
     * Maps the engine result to a MiAnswer and looks up a handler by its action. If none is found,
     * the raw query is parsed again locally and that result is used only when its action has a
     * handler. The display text comes from the handler when one exists, otherwise from the answer.
     */
    private void handleNlpResult(SpeechResult result) {
        Timber.d("MiAiManager onNlpResult");
        MiAnswer answer = ActionUtil.toMiAnswer(result);
        Timber.d("MiListener NLP query: %s", answer.getQuery());
        String text = answer.getToDisplay();
        ActionHandler handler = actionHandlers.get(answer.getAction());

        if (handler == null) {
            MiAnswer enhancAnswer = QueryParser.getInstance().parse(answer.getQuery());
            ActionHandler enhancHandler = actionHandlers.get(enhancAnswer.getAction());
            if (enhancHandler != null) {
                answer = enhancAnswer;
                handler = enhancHandler;
            }
        }
        if (handler != null) {
            handler.execute(answer, authListener);
            text = handler.getDisplayText(context, answer);
            // Handled actions suppress the engine's own spoken reply; unhandled ones let it play.
            ttsPending = false;
        } else {
            ttsPending = true;
        }

        if (callback != null && !TextUtils.isEmpty(text)) {
            callback.onDisplayText(text);
        }

        // Uses the possibly replaced answer, so the delay follows the local parser's action when
        // it won.
        int hideDelay = computeHideDelay(answer.getAction(), answer.getToDisplay());
        Timber.d("MiListener NLP query: %s, hideDelay: %s秒", answer.getQuery(), hideDelay);
        notifyFinish(hideDelay);
    }

    private void notifyFinish(int hideDelay) {
        Timber.d("MiAiManager onFinish");
        resetStatus();

        if (callback != null) {
            callback.onFinish(hideDelay);
        }
    }

    private void notifyUnknown(String errCode) {
        Timber.d("MiAiManager onUnknown");
        resetStatus();

        if (callback != null) {
            callback.onUnknown(errCode);
        }
    }

    private void notifyError(String errCode) {
        Timber.d("MiAiManager onError");
        resetStatus();

        if (callback != null) {
            callback.onError(errCode);
        }
    }

    private void onTokenExpired() {
        Timber.d("MiAiManager onTokenExpired");
        if (authListener != null) {
            authListener.onMiTokenExpired();
        }
        notifyUnknown("");
    }

    /**
     * Cancelling first keeps at most one timer pending.
     */
    private void scheduleTimeout() {
        cancelTimeout();

        // The timer runs on the computation scheduler but delivers onTimeout on the main thread,
        // where the callbacks run.
        timeoutTask = Observable.timer(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTimeout, Timber::d);
    }

    /**
     * A timeout ends the session like a normal finish with a hide delay of 0.
     */
    private void onTimeout(Long aLong) {
        Timber.d("MiAiManager timeout!");
        notifyFinish(0);
    }

    private void cancelTimeout() {
        if (timeoutTask != null && !timeoutTask.isDisposed()) {
            timeoutTask.dispose();
        }
    }

    // 根据动作和显示文本长度计算文本的隐藏延迟（秒）
    private int computeHideDelay(String action, String answer) {
        // Empty text returns 4 before the action is checked, so even HELP with no text gets 4.
        if (TextUtils.isEmpty(answer)) {
            return 4;
        }

        int charCountPerSeconds = 10;
        int results = answer.length();

        if (Action.HELP.toString().equals(action)) {
            return 15;
        }

        if (Action.MUSIC.toString().equals(action)) {
            // -1 is passed unchanged to callback.onFinish for music actions.
            return -1;
        }

        if (Action.VOICE.toString().equals(action)) {
            return 4;
        }

        // Text shorter than 15 characters gets the 4-second minimum.
        if (results < 15) {
            return 4;
        } else {
            // Integer division adds 3 seconds per full 10 characters; e.g. 35 characters gives
            // 35/10 = 3, 3*3 + 4 = 13 seconds.
            return (results / charCountPerSeconds) * 3 + 4;
        }
    }

    private AsrListener asrListener = new AsrListener() {
        @Override
        public void onReadyForSpeech() {
            Timber.v("MiListener ASR onReadyForSpeech");
        }

        @Override
        public void onBeginningOfSpeech() {
            Timber.v("MiListener ASR onBeginningOfSpeech");
        }

        @Override
        public void onRmsChanged(float volume) {
        }

        @Override
        public void onBufferReceived(byte[] bytes) {
        }

        @Override
        public void onEndOfSpeech() {
            Timber.v("MiListener key ASR onEndOfSpeech");
        }

        @Override
        public void onError(SpeechError error) {
            // The error code is turned into a string so it can be passed to the callback.
            String errCode = error.getErrCode() + "";
            Timber.w("MiListener ASR onError: %s, %s", error.getErrCode(), error.getErrMsg());
            // -23：token 过期
            if (error.getErrCode() == -23) {
                onTokenExpired();
            } else {
                notifyError(errCode);
            }
        }

        @Override
        public void onResults(SpeechResult speechResult) {
            Timber.v("MiListener ASR onResults: %s", speechResult.getQuery());

            // An empty query ends the session as unknown; a non-empty one is left for the NLP
            // listener.
            if (TextUtils.isEmpty(speechResult.getQuery())) {
                notifyUnknown("");
            }
        }

        @Override
        public void onPartialResults(SpeechResult speechResult) {
            Timber.v("MiListener ASR onPartialResults: %s", speechResult.getQuery());
            // Speech is being recognized, so the watchdog is no longer needed for this session.
            cancelTimeout();
            if (!partialReceived) {
                partialReceived = true;
                notifyStart();
            }
        }

        @Override
        public void onEvent() {
            Timber.v("MiListener ASR onEvent");
        }

        @Override
        public void onFileStored(String s, String s1) {
            Timber.v("MiListener ASR onFileStored");
        }
    };

    private NlpListener nlpListener = new NlpListener() {
        @Override
        public void onResult(SpeechResult speechResult) {
            handleNlpResult(speechResult);
        }

        @Override
        public void onError(SpeechError error) {
            String errCode = error.getErrCode() + "";
            Timber.d("MiListener NLP onError: %s, %s", error.getErrCode(), error.getErrMsg());
            if (error.getErrCode() == -23) {
                onTokenExpired();
            } else {
                notifyError(errCode);
            }
        }
    };

    private TtsListener ttsListener = new TtsListener() {
        @Override
        public void onTtsGotURL(String s) {
        }

        @Override
        public void onTtsTransStart() {
            Timber.v("MiListener TTS onTtsTransStart");
            // When handleNlpResult ran a handler, ttsPending is false, so the engine's reply is
            // cancelled here; the flag is cleared again either way.
            if (!ttsPending) {
                Timber.d("MiAiManager tts stopTts ******");
                stopTts();
            }
            ttsPending = false;
        }

        @Override
        public void onTtsTransEnd(boolean b) {
        }

        @Override
        public void onPlayStart(AudioTrack audioTrack) {
            Timber.v("MiListener TTS onPlayStart");

            if (audioListener != null) {
                audioListener.onPlayStart();
            }
        }

        @Override
        public void onPlayFinish() {
            Timber.v("MiListener TTS onPlayFinish");
            // notifyFinish resets the session state and passes a hide delay of 0.
            notifyFinish(0);
            cancelTimeout();

            if (audioListener != null) {
                audioListener.onPlayEnd();
            }
        }

        @Override
        public void onError(SpeechError error) {
            Timber.w("MiListener TTS onError: %s", error.getErrMsg());
            notifyError("");
            cancelTimeout();

            if (audioListener != null) {
                audioListener.onPlayEnd();
            }
        }

        @Override
        public void onPCMData(PCMInfo pcmInfo) {
        }
    };

    private ServiceEventListener serviceListener = new ServiceEventListener() {
        @Override
        public void onEvent(ServiceEvent event) {
            Timber.d("MiListener EVENT code: %s, msg: %s", event.getEventCode(), event.getEventMsg());
            // Only event code 0 ends the session, with a fixed hide delay of 4; other codes are
            // just logged.
            if (event.getEventCode() == 0) {
                notifyFinish(4);
            }
        }
    };
}

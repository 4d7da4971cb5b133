/*
 * Runs an AIUI speech session as a single shared object. init first waits for wake-word data to be
 * checked, then creates the agent and registers answer handlers keyed by action. start, stop and
 * sendAudio push audio messages to the agent, and speak sends text for speech output. Agent events
 * come back through onEvent, which parses answers and routes them through onAnswer to a handler, a
 * dialog listener and the result callback. State, recording and retry fields drive the
 * wake-before-send rule and a restart chain whose delay grows while recording stays stopped.
 */
package com.belbevio.muse.ifly;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belbevio.muse.common.CommonConfig;
import com.belbevio.muse.common.utils.FileUtils;
import com.belbevio.muse.common.utils.RomUtil;
import com.belbevio.muse.common.callback.ai.AnswerCallback;
import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.ifly.answer.AnswerParser;
import com.belbevio.muse.ifly.answer.cache.AnswerCache;
import com.belbevio.muse.ifly.answer.handler.AlarmActionHandler;
import com.belbevio.muse.ifly.answer.handler.AnswerHandler;
import com.belbevio.muse.ifly.answer.handler.EighteenthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.EighthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.EleventhAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.FifteenthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.FifthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.FirstAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.FourteenthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.FourthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.NineteenthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.NinthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.SecondAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.SeventeenthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.SeventhAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.SixteenthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.SixthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.TenthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.ThirteenthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.TwelfthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.TwentiethAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.TwentyFifthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.TwentyFirstAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.TwentyFourthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.TwentySecondAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.TwentySeventhAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.TwentySixthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.TwentyThirdAnswerHandler;
import com.belbevio.muse.ifly.bean.AiuiAnswer;
import com.belbevio.muse.ifly.resource.AssetCopier;
import com.belbevio.muse.ifly.resource.IvwDataChecker;
import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIListener;
import com.iflytek.aiui.AIUIMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class AiuiManager {
    private Context context;
    private AIUIAgent agent;
    private String appId;
    private String mode;

    private Gson gson;
    private DoneCallback callback;
    private AnswerCallback dialogListener;
    private HashMap<String, AnswerHandler> handlers = new HashMap<>();

    private boolean started = false;
    /**
     * Starts at 1, which the state event handling logs as idle; any value other than 3 makes
     * sendMessage send a wake message before each message.
     */
    private int agentState = 1;
    /**
     * Zero means the first answer always passes the 2400 ms cooldown in isCooldownElapsed.
     */
    private long lastAnswerTime = 0;
    private boolean recording = false;
    /**
     * Counts restarts scheduled since the last START_RECORD event, which resets it to 0; it also
     * sets the next delay in scheduleRestart.
     */
    private int retryCount = 0;
    private static AiuiManager instance;
    private Disposable restartTask;
    private Disposable hideDelayTask;
    private File gpioFile;

    private AiuiManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AiuiManager getInstance() {
        if (instance == null) {
            instance = new AiuiManager();
        }
        return instance;
    }

    /**
     * Only appId and mode are stored at once; context, Gson, the agent and the handlers are set in
     * onInitReady after IvwDataChecker calls back, so until then the agent is null and sendMessage
     * and sendAudio do nothing.
     */
    public void init(final Context context, final String appId, final String mode, final FinishCallback callback) {
        Timber.d("AiuiManager init");
        Timber.d("AiuiManager init id: %s", appId);
        this.appId = appId;
        this.mode = mode;
        new IvwDataChecker(context, mode).startCheck(() -> onInitReady(context, callback));
    }

    /**
     * Order matters: context must be set before createAgent passes it to the agent factory and the
     * config reader, and the finish callback runs last to signal that the agent and handlers are
     * ready.
     */
    private void onInitReady(Context context, FinishCallback callback) {
        this.context = context;
        gson = new Gson();
        createAgent(false);
        AnswerCache.getInstance().clear();
        registerHandlers();
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void setResultCallback(DoneCallback callback) {
        this.callback = callback;
    }

    public void setDialogListener(AnswerCallback listener) {
        this.dialogListener = listener;
    }

    /**
     * Sends the start message only once until stop clears started; pro mode uses message type 2,
     * other modes type 22, and only this start message carries the extra dwa=wpgs parameter.
     */
    public void start() {
        Timber.d("AiuiManager start");
        if (!started) {
            String params = "data_type=audio,sample_rate=16000" +
                    "," + "dwa=wpgs";
            if (isProMode()) {
                sendMessage(new AIUIMessage(2, 0, 0, params, null));
            } else {
                sendMessage(new AIUIMessage(22, 0, 0, params, null));
            }
            started = true;
        }
    }

    public void stop() {
        Timber.d("AiuiManager stop");
        // started is cleared before the stop message is sent, so sendAudio stops forwarding
        // buffers right away.
        if (started) {
            started = false;
            String params = "data_type=audio,sample_rate=16000";
            if (isProMode()) {
                sendMessage(new AIUIMessage(3, 0, 0, params, null));
            } else {
                sendMessage(new AIUIMessage(23, 0, 0, params, null));
            }
        }
    }

    /**
     * Sends straight to the agent rather than through sendMessage, so no wake message is added
     * before each audio chunk.
     */
    public void sendAudio(byte[] buffer) {
        if (started && agent != null) {
            String params = "data_type=audio,sample_rate=16000";
            AIUIMessage msg = new AIUIMessage(2, 0, 0, params, buffer);
            agent.sendMessage(msg);
        }
    }

    /**
     * stop clears started, so start sends its start message again to the newly forced agent.
     */
    public void restart() {
        Timber.d("AiuiManager restart");
        stop();
        createAgent(true);
        start();
    }

    /**
     * Text goes out as the UTF-8 byte payload, with voice, speed, pitch and volume fixed in the
     * params; any exception is logged and not rethrown.
     */
    public void speak(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            String params = "vcn=xiaoyan,speed=50,pitch=50,volume=50";
            AIUIMessage msg = new AIUIMessage(27, 1, 0, params, data);
            agent.sendMessage(msg);
        } catch (Exception e) {
            Timber.d(e);
        }
    }

    /**
     * Without force an existing agent is kept as it is; setSystemInfo runs before createAgent so
     * the new agent gets the sn, and the old agent is destroyed before it is replaced.
     */
    private void createAgent(boolean force) {
        if (agent == null || force) {
            AIUIAgent.setSystemInfo("sn", getDeviceSn());
            if (agent != null) {
                agent.destroy();
            }
            agent = AIUIAgent.createAgent(context, AssetCopier.readAiuiConfig(context), listener);
        }
        if (agent == null) {
            Timber.w("AiuiManager agent init fail!");
        }
    }

    /**
     * Each handler is stored under its getAction value, so a later handler reporting the same
     * action replaces the earlier one.
     */
    private void registerHandlers() {
        registerHandler(new FirstAnswerHandler());
        registerHandler(new SecondAnswerHandler());
        registerHandler(new AlarmActionHandler());
        registerHandler(new FourthAnswerHandler());
        registerHandler(new FifthAnswerHandler());
        registerHandler(new SixthAnswerHandler());
        registerHandler(new SeventhAnswerHandler());
        registerHandler(new EighthAnswerHandler());
        registerHandler(new NinthAnswerHandler());
        registerHandler(new TenthAnswerHandler());
        registerHandler(new EleventhAnswerHandler());
        registerHandler(new TwelfthAnswerHandler());
        registerHandler(new ThirteenthAnswerHandler());
        registerHandler(new FourteenthAnswerHandler());
        registerHandler(new FifteenthAnswerHandler());
        registerHandler(new SixteenthAnswerHandler());
        registerHandler(new SeventeenthAnswerHandler());
        registerHandler(new EighteenthAnswerHandler());
        registerHandler(new NineteenthAnswerHandler());
        registerHandler(new TwentiethAnswerHandler());
        registerHandler(new TwentyFirstAnswerHandler());
        registerHandler(new TwentySecondAnswerHandler());
        registerHandler(new TwentyThirdAnswerHandler());
        registerHandler(new TwentyFourthAnswerHandler());
        registerHandler(new TwentyFifthAnswerHandler());
        registerHandler(new TwentySixthAnswerHandler());
        registerHandler(new TwentySeventhAnswerHandler());
    }

    private void registerHandler(AnswerHandler handler) {
        handlers.put(handler.getAction(), handler);
    }

    /**
     * A field initializer, so it is set when the instance is built and is never null by the time
     * createAgent passes it to the agent.
     */
    private AIUIListener listener = this::onEvent;

    public void sendMessage(AIUIMessage event) {
        // If the agent is null, the message is dropped without any log.
        if (agent != null) {
            // 非工作状态时，先发送唤醒命令
            if (agentState != 3) {
                agent.sendMessage(new AIUIMessage(7, 0, 0, "", null));
            }

            agent.sendMessage(event);
        }
    }

    /**
     * 未在录音时延迟重启，超过10次后放弃
     */
    private void scheduleRestart() {
        Timber.d("AiuiManager delayCheckRecorder");
        // 每延迟一次，恢复间隔增加10秒
        // 如果有取消，从新计时
        cancelRestart();
        // The delay grows by 10 seconds per retry: retryCount 0 gives 5 s, 1 gives 15 s, 10 gives
        // 105 s. Counts 0 to 10 each schedule a restart, and at 11 the chain stops; the pending
        // task is cancelled before this check, so an aborted call still clears it.
        int time = 5 + retryCount * 10;
        if (retryCount > 10) {
            Timber.d("AiuiManager max retry abort...");
            return;
        }
        retryCount++;
        // The timer runs on the computation scheduler and delivers on the main thread, so restart
        // and the field writes it makes happen there.
        restartTask = Observable.timer(time, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRestartTimer, this::onRestartError);
    }

    private void onRestartTimer(Long t) {
        restartIfNeeded();
    }

    /**
     * An error is handled like the timer firing, so the restart chain still goes on.
     */
    private void onRestartError(Throwable t) {
        Timber.e(t, "scheduleRestart error.");
        restartIfNeeded();
    }

    private void cancelRestart() {
        if (restartTask != null && !restartTask.isDisposed()) {
            restartTask.dispose();
        }
    }

    /**
     * Restarts and schedules the next check, so the chain repeats until START_RECORD cancels it or
     * the retry limit is reached; while recording it stops without scheduling.
     */
    private void restartIfNeeded() {
        if (!recording) {
            restart();
            scheduleRestart();
        }
    }

    private void notifyDialog(String content) {
        if (dialogListener != null) {
            dialogListener.showText(content, false);
        }
    }

    /**
     * Any pending hide is disposed first, so the newest dialog gets the full delay; a negative
     * delay just cancels it and leaves the dialog shown.
     */
    private void scheduleHideDialog(int delay) {
        if (dialogListener == null) {
            return;
        }
        if (hideDelayTask != null && !hideDelayTask.isDisposed()) {
            hideDelayTask.dispose();
        }
        if (delay < 0) {
            // 不执行
            return;
        }
        hideDelayTask = Observable.timer(delay, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHideTimer, AiuiManager::logHideError);
    }

    private void onHideTimer(Long l) {
        dialogListener.hide();
    }

    private static void logHideError(Throwable t) {
        Timber.e(t, "hideDialogDelay error.");
    }

    /**
     * order_song returns -1, so its dialog stays open; every other action, empty ones included,
     * hides after 3 seconds.
     */
    private int delayForAction(String action) {
        if (TextUtils.isEmpty(action)) {
            return 3;
        }
        if ("order_song".equals(action)) {
            return -1;
        }
        return 3;
    }

    private boolean isCooldownElapsed() {
        // For example, a last answer at 10000 ms and now 12000 ms gives a gap of 2000, which is
        // not above 2400, so the answer is rejected.
        return System.currentTimeMillis() - lastAnswerTime > 2400;
    }

    private boolean isMicDisabled() {
        // Checked only in sdm and sdm_pro modes. A system mic state of "1" means enabled and "0"
        // means disabled; any other value falls back to the GPIO file, whose content "1" means
        // disabled.
        if ("sdm".equals(mode) || isProMode()) {
            String micState = RomUtil.getMicState();
            if ("1".equals(micState)) {
                return false;
            }
            if ("0".equals(micState)) {
                return true;
            }
            // The File object is created once and reused on later checks.
            if (gpioFile == null) {
                gpioFile = new File("/sys/class/gpio_sw/PH4/data");
            }
            return "1".equals(FileUtils.readString(gpioFile));
        }
        return false;
    }

    /**
     * Actions with no registered handler are ignored entirely and do not touch lastAnswerTime; the
     * cooldown and mic checks only apply to handled actions.
     */
    private void onAnswer(AiuiAnswer answerBean) {
        Timber.d("AiuiManager onAnswer: %s", answerBean.getAction());
        AnswerHandler handler = handlers.get(answerBean.getAction());
        if (handler != null) {
            if (!isCooldownElapsed()) {
                Timber.d("AiuiManager wake too frequent, abort...");
                return;
            }
            if (isMicDisabled()) {
                Timber.d("AiuiManager sdm mic disable, abort...");
                return;
            }
            // The time is recorded before the dialog and handler run, so the cooldown starts from
            // acceptance and not from when handling ends.
            lastAnswerTime = System.currentTimeMillis();
            // 打开界面
            if (handler.showsDialog()) {
                notifyDialog(handler.getDialogText(context, answerBean));
                scheduleHideDialog(delayForAction(answerBean.getAction()));
            }
            // The handler gets the same result callback, and onAnswerHandled runs after it
            // returns.
            handler.handle(answerBean, callback);
            if (callback != null) {
                callback.onAnswerHandled();
            }
        }
    }

    private void notifyOrderSong() {
        if (callback != null) {
            callback.onOrderSong();
        }
    }

    private String getDeviceSn() {
        if (TextUtils.isEmpty(appId)) {
            // The generated id is saved into appId, so later agent recreations reuse the same sn.
            appId = UUID.randomUUID().toString();
        }
        return appId;
    }

    private boolean isProMode() {
        return "sdm_pro".equals(mode);
    }

    private void onEvent(AIUIEvent event) {
        switch (event.eventType) {
            // 唤醒事件
            case 4: {
                Timber.d("AiuiManager WakeUp");
                // Wake events are parsed from event.info, while result events below are parsed
                // from the whole event.
                AiuiAnswer answerBean = AnswerParser.parse(event.info, gson);
                if (!answerBean.isEmpty()) {
                    // With skipOnlineAnswer false, order_song goes to onOrderSong and every other
                    // answer goes to onAnswer. With it true, order_song gets no special path and
                    // only offline answers reach onAnswer.
                    if ("order_song".equals(answerBean.getAction()) && !CommonConfig.skipOnlineAnswer) {
                        // 点歌交给回调处理
                        notifyOrderSong();
                    } else if (answerBean.isOffline() || !CommonConfig.skipOnlineAnswer) {
                        onAnswer(answerBean);
                    }
                }

                break;
            }
            // 结果事件
            case 1: {
                Timber.d("AiuiManager EVENT_RESULT");
                AiuiAnswer answerBean = AnswerParser.parse(event, gson);
                if (!answerBean.isEmpty()) {
                    onAnswer(answerBean);
                } else {
                    Timber.d("AiuiManager recognize result empty.");
                }
                break;
            }
            // 错误事件
            case 2: {
                Timber.w("AiuiManager EVENT_ERROR: %s, %s", event.arg1, event.info);
                break;
            }
            // VAD事件
            case 6: {
                if (0 == event.arg1) {
                    Timber.d("AiuiManager 找到vad_bos");
                } else if (2 == event.arg1) {
                    Timber.d("AiuiManager 找到vad_eos");
                } else {
                    Timber.v("AiuiManager vad %s", event.arg2);
                }
                break;
            }
            case 3: {
                // 状态事件
                Timber.v("AiuiManager EVENT_STATE: %s", event.arg1);
                // Stored for every state event, including values not logged below, so sendMessage
                // checks the latest one.
                agentState = event.arg1;
                if (agentState == 1) {
                    // 闲置状态，AIUI未开启
                    Timber.d("AiuiManager event state STATE_IDLE");
                } else if (agentState == 2) {
                    // AIUI已就绪，等待唤醒
                    Timber.d("AiuiManager event state STATE_READY");
                } else if (agentState == 3) {
                    // AIUI工作中，可进行交互
                    Timber.d("AiuiManager event state STATE_WORKING");
                }
                break;
            }
            // 录音停止
            case 12: {
                Timber.d("AiuiManager STOP_RECORD");
                // If the session is still started, a stop in recording triggers an immediate
                // restart plus a delayed check that restarts again if recording has not resumed by
                // then.
                recording = false;
                if (started) {
                    restart();
                    scheduleRestart();
                }
                break;
            }
            // 录音开始
            case 11: {
                Timber.d("AiuiManager START_RECORD");
                // Recording has resumed, so the retry count is reset and any pending restart is
                // cancelled, which ends the chain.
                recording = true;
                retryCount = 0;
                cancelRestart();
                break;
            }
        }
    }

    /**
     * Called by onInitReady once the agent and handlers are set up; a null callback is allowed and
     * skipped.
     */
    public interface FinishCallback {
        void onFinish();
    }

}

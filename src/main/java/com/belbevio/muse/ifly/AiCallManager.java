/*
 * Turns URIs into AiuiAnswer objects and routes each answer to the handler registered for its
 * action. handleUri ignores URIs while the service is disabled. While it is not running, it keeps
 * the latest URI as pending; otherwise it parses and dispatches. A pending URI is replayed from
 * start(), setDoneCallback() or setReplyListener() once both callbacks are set. setContext() must
 * come first, because handlers are registered there and dispatch finds none before it. Dispatch
 * can show handler text through the reply listener and schedule it to hide after a delay that
 * depends on the action.
 */
package com.belbevio.muse.ifly;

import android.content.Context;
import android.text.TextUtils;

import com.belbevio.muse.common.callback.ai.AnswerCallback;
import com.belbevio.muse.common.callback.ai.DoneCallback;
import com.belbevio.muse.ifly.answer.handler.AlarmActionHandler;
import com.belbevio.muse.ifly.answer.handler.AnswerHandler;
import com.belbevio.muse.ifly.answer.handler.TenthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.TwelfthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.EleventhAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.FirstAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.TwentySecondAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.SeventeenthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.EighteenthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.FourteenthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.SixteenthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.FifteenthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.TwentiethAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.TwentyFourthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.TwentyFifthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.TwentySeventhAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.TwentyThirdAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.TwentySixthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.NinthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.FourthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.FifthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.NineteenthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.SecondAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.SixthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.SeventhAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.EighthAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.TwentyFirstAnswerHandler;
import com.belbevio.muse.ifly.answer.handler.ThirteenthAnswerHandler;
import com.belbevio.muse.ifly.intent.IntentParser;
import com.belbevio.muse.ifly.bean.AiuiAnswer;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Description: AI调用管理类
 */
public class AiCallManager {

    /**
     * Maps an action to its handler; it stays empty until setContext().
     */
    private HashMap<String, AnswerHandler> handlers;
    private Context context;
    /**
     * Only the newest deferred URI is kept, because a later call while stopped overwrites it.
     */
    private String pendingUri;
    private DoneCallback doneCallback;
    private AnswerCallback replyListener;
    private Disposable hideTimer;
    private boolean running;
    /**
     * Unlike running, disabling drops URIs outright instead of deferring them.
     */
    private boolean serviceEnabled;

    private static AiCallManager INSTANCE;

    /**
     * The instance is created lazily on first use.
     */
    public static AiCallManager getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new AiCallManager();
        }
        return INSTANCE;
    }

    private AiCallManager() {
        handlers = new HashMap<>();
        running = false;
        serviceEnabled = true;
    }

    public void setContext(Context c) {
        this.context = c;
        registerHandlers();
    }

    public void setDoneCallback(DoneCallback callback) {
        doneCallback = callback;
        flushPendingUri();
    }

    public void setReplyListener(AnswerCallback listener) {
        replyListener = listener;
        flushPendingUri();
    }

    public void start() {
        Timber.d("AiCallManager start");
        running = true;
        flushPendingUri();
    }

    public void stop() {
        Timber.d("AiCallManager stop");
        running = false;
        // Stopping discards any deferred URI.
        pendingUri = "";
    }

    public void enableService() {
        Timber.d("AiCallManager enable service");
        serviceEnabled = true;
    }

    public void disableService() {
        Timber.d("AiCallManager disable service");
        serviceEnabled = false;
    }

    public AiuiAnswer handleUri(String uri) {
        Timber.d("AiCallManager onUriCall: %s", uri);
        if (!serviceEnabled) {
            Timber.w("AiCallManager service disable!");
            // While disabled, the URI is neither parsed nor stored, and an empty answer is
            // returned.
            return new AiuiAnswer();
        }

        if (!running) {
            // While stopped, the URI is stored for replay and the parsed answer is returned
            // without dispatch.
            this.pendingUri = uri;
            return IntentParser.a(uri);
        }
        AiuiAnswer answer = IntentParser.a(uri);
        if (answer.isEmpty()) {
            Timber.d("AiCallManager recog none action.");
            return answer;
        }
        dispatchAnswer(answer);
        return answer;
    }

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

    /**
     * Handlers are keyed by getAction(). A later handler with the same key replaces the earlier one, and
     * calling setContext() again replaces all of them with new instances.
     */
    private void registerHandler(AnswerHandler handler) {
        handlers.put(handler.getAction(), handler);
    }

    private void dispatchAnswer(AiuiAnswer answer) {
        Timber.d("AiCallManager onAnswer: %s", answer.getAction());
        // An action with no registered handler is dropped, and doneCallback is not called.
        AnswerHandler handler = handlers.get(answer.getAction());
        if (null != handler) {
            // The reply is shown and its hide scheduled only when showsDialog() is true. handle()
            // and doneCallback.onAnswerHandled() run either way.
            if (handler.showsDialog()) {
                showReply(handler.getDialogText(context, answer));
                scheduleHide(hideDelayFor(answer.getAction()));
            }
            // The handler may receive a null doneCallback if none was set.
            handler.handle(answer, doneCallback);
            if (null != doneCallback) {
                doneCallback.onAnswerHandled();
            }
        }
    }

    private void showReply(String reply) {
        if (null != replyListener) {
            replyListener.showText(reply, false);
        }
    }

    private void scheduleHide(int delay) {
        if (null == replyListener) {
            return;
        }
        // Cancelling the older countdown keeps it from hiding a newer reply early.
        if (null != hideTimer && !hideTimer.isDisposed()) {
            hideTimer.dispose();
        }
        // a negative delay keeps the reply shown
        if (delay < 0) {
            return;
        }
        // A delay of 0 hides the reply right away, on the main thread.
        hideTimer = Observable.timer(delay, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHideTick, AiCallManager::logHideError);
    }

    private void onHideTick(Long interval) {
        replyListener.hide();
    }

    private static void logHideError(Throwable throwable) {
        Timber.e(throwable, "Cvte hideDialogDelay error.");
    }

    /**
     * For example, "order_song" gives -1 and the reply stays shown, while an empty action or any
     * other action gives 3 seconds.
     */
    private int hideDelayFor(String action) {
        if (TextUtils.isEmpty(action)) {
            return 3;
        }

        if ("order_song".equals(action)) {
            return -1;
        }
        return 3;
    }

    private void flushPendingUri() {
        if (!TextUtils.isEmpty(pendingUri)) {
            // Replay waits until both callbacks are set.
            if (null != doneCallback && null != replyListener) {
                String uri = pendingUri;
                // pendingUri is cleared before handleUri so a running manager does not replay it
                // again. If still stopped, handleUri stores it back as pending.
                pendingUri = "";
                handleUri(uri);
            }
        }
    }
}

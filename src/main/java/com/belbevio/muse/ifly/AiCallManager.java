package com.belbevio.muse.ifly;

import android.content.Context;
import android.text.TextUtils;

import com.belbevio.muse.common.ai.callback.AnswerCallback;
import com.belbevio.muse.common.ai.callback.DoneCallback;
import com.belbevio.muse.ifly.intent.handler.AlarmActionHandler;
import com.belbevio.muse.ifly.intent.handler.AnswerHandler;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerA;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerAa;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerAb;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerB;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerD;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerE;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerF;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerG;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerH;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerI;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerJ;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerL;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerM;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerN;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerO;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerP;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerQ;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerR;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerS;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerT;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerU;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerV;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerW;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerX;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerY;
import com.belbevio.muse.ifly.intent.handler.AnswerHandlerZ;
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

    private HashMap<String, AnswerHandler> handlers;
    private Context context;
    private String pendingUri;
    private DoneCallback doneCallback;
    private AnswerCallback replyListener;
    private Disposable hideTimer;
    private boolean running;
    private boolean serviceEnabled;

    private static AiCallManager INSTANCE;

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

    /**
     * Stopping drops any URI still pending, so one received before stop() is not handled after the
     * next start().
     */
    public void stop() {
        Timber.d("AiCallManager stop");
        running = false;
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

    /**
     * Returns an answer without running a handler when the service is disabled or the manager is
     * not running. While stopped, only the last URI is kept, and a later call overwrites it.
     * start() or setting a callback passes it back through here.
     */
    public AiuiAnswer handleUri(String uri) {
        Timber.d("AiCallManager onUriCall: %s", uri);
        if (!serviceEnabled) {
            Timber.w("AiCallManager service disable!");
            return new AiuiAnswer();
        }

        if (!running) {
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
        registerHandler(new AnswerHandlerB());
        registerHandler(new AnswerHandlerU());
        registerHandler(new AlarmActionHandler());
        registerHandler(new AnswerHandlerR());
        registerHandler(new AnswerHandlerS());
        registerHandler(new AnswerHandlerV());
        registerHandler(new AnswerHandlerW());
        registerHandler(new AnswerHandlerX());
        registerHandler(new AnswerHandlerQ());

        registerHandler(new AnswerHandlerA());
        registerHandler(new AnswerHandlerAb());
        registerHandler(new AnswerHandlerAa());
        registerHandler(new AnswerHandlerZ());
        registerHandler(new AnswerHandlerG());
        registerHandler(new AnswerHandlerI());
        registerHandler(new AnswerHandlerH());
        registerHandler(new AnswerHandlerE());
        registerHandler(new AnswerHandlerF());
        registerHandler(new AnswerHandlerT());
        registerHandler(new AnswerHandlerJ());
        registerHandler(new AnswerHandlerY());

        registerHandler(new AnswerHandlerD());
        registerHandler(new AnswerHandlerO());
        registerHandler(new AnswerHandlerL());
        registerHandler(new AnswerHandlerM());
        registerHandler(new AnswerHandlerP());
        registerHandler(new AnswerHandlerN());
    }

    /**
     * Handlers are keyed by a(). A later handler with the same key replaces the earlier one, and
     * calling setContext() again replaces all of them with new instances.
     */
    private void registerHandler(AnswerHandler handler) {
        handlers.put(handler.a(), handler);
    }

    private void dispatchAnswer(AiuiAnswer answer) {
        Timber.d("AiCallManager onAnswer: %s", answer.getAction());
        // An action without a registered handler does nothing beyond the log line.
        AnswerHandler handler = handlers.get(answer.getAction());
        if (null != handler) {
            // The reply is shown and its hide scheduled only when b() is true. a() and
            // doneCallback.a() run either way.
            if (handler.b()) {
                showReply(handler.a(context, answer));
                scheduleHide(hideDelayFor(answer.getAction()));
            }
            handler.a(answer, doneCallback);
            if (null != doneCallback) {
                doneCallback.a();
            }
        }
    }

    private void showReply(String reply) {
        if (null != replyListener) {
            replyListener.a(reply);
        }
    }

    /**
     * Without a reply listener nothing is cancelled or scheduled, so an earlier timer keeps
     * running. Otherwise any earlier timer is disposed first, so only the latest reply's delay
     * applies.
     */
    private void scheduleHide(int delay) {
        if (null == replyListener) {
            return;
        }
        if (null != hideTimer && !hideTimer.isDisposed()) {
            hideTimer.dispose();
        }
        // a negative delay keeps the reply shown
        if (delay < 0) {
            return;
        }
        hideTimer = Observable.timer(delay, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHideTick, AiCallManager::logHideError);
    }

    private void onHideTick(Long interval) {
        replyListener.a();
    }

    private static void logHideError(Throwable throwable) {
        Timber.e(throwable, "Cvte hideDialogDelay error.");
    }

    /**
     * Delay in seconds for scheduleHide. "order_song" gets -1, so its reply is not hidden by a
     * timer. Every other action, including an empty one, hides after 3 seconds.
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
        // Both callbacks must be set before a pending URI is handled, so setting just one leaves
        // it waiting.
        if (!TextUtils.isEmpty(pendingUri)) {
            if (null != doneCallback && null != replyListener) {
                handleUri(pendingUri);
                pendingUri = "";
            }
        }
    }
}
